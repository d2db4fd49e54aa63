/*
 * Progress state with a primary and a secondary value, each with a description. The primary value
 * is stored as a percentage of maximo.
 */
package com.ralvanix.rhc_free2.pojos;

public class Progreso {

    private int progreso;
    private int progresoSecundario;
    private String descripcionTarea;
    private String descripcionSecundaria;
    private int maximo;

    /**
     * Starts at zero with empty descriptions.
     */
    public Progreso(int maximo) {
        this.progreso = 0;
        this.progresoSecundario = 0;
        this.descripcionTarea = "";
        this.descripcionSecundaria = "";
        setMaximo(maximo);
    }

    public int getProgreso() {
        return progreso;
    }

    public void setProgreso(int progreso) {
        // Converts to a percentage with integer math: maximo 8 and value 3 give 3*100/8 = 37.
        // Values of zero or less are ignored, so this never resets progress to 0. A positive value
        // with maximo 0 throws ArithmeticException.
        if (progreso > 0) this.progreso = progreso * 100 / this.maximo;
    }

    public String getDescripcion_tarea() {
        return descripcionTarea;
    }

    public void setDescripcion_tarea(String descripcion_tarea) {
        this.descripcionTarea = descripcion_tarea;
    }

    public int getProgreso_secundario() {
        return progresoSecundario;
    }

    /**
     * Secondary progress is stored as given, without scaling.
     */
    public void setProgreso_secundario(int progreso_secundario) {
        this.progresoSecundario = progreso_secundario;
    }

    public String getDescripcion_secundaria() {
        return descripcionSecundaria;
    }

    public void setDescripcion_secundaria(String descripcion_secundaria) {
        this.descripcionSecundaria = descripcion_secundaria;
    }

    public int getMaximo() {
        return maximo;
    }

    public void setMaximo(int maximo) {
        this.maximo = maximo;
    }
}
