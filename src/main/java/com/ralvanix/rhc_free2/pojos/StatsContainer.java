/*
 * Serializable statistics bundle holding an array of Temperatura values and four PuntoGrafica
 * arrays with the suffixes dia, semana, mes and anho.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;

public class StatsContainer implements Serializable {

	private Temperatura[] temperaturas;
	/**
	 * The field names are already snake_case, so the accessors match them directly. Arrays are
	 * stored and returned as the same references, so a caller can change their elements in place
	 * and the change is seen here.
	 */
	private PuntoGrafica[] puntos_graficas_on_dia;
	private PuntoGrafica[] puntos_graficas_on_semana;
	private PuntoGrafica[] puntos_graficas_on_mes;
	private PuntoGrafica[] puntos_graficas_on_anho;

	public Temperatura[] getTemperaturas() {
		return temperaturas;
	}

	public void setTemperaturas(Temperatura[] temperaturas) {
		this.temperaturas = temperaturas;
	}

	public PuntoGrafica[] getPuntos_graficas_on_dia() {
		return puntos_graficas_on_dia;
	}

	public void setPuntos_graficas_on_dia(PuntoGrafica[] puntos_graficas_on_dia) {
		this.puntos_graficas_on_dia = puntos_graficas_on_dia;
	}

	public PuntoGrafica[] getPuntos_graficas_on_semana() {
		return puntos_graficas_on_semana;
	}

	public void setPuntos_graficas_on_semana(
			PuntoGrafica[] puntos_graficas_on_semana) {
		this.puntos_graficas_on_semana = puntos_graficas_on_semana;
	}

	public PuntoGrafica[] getPuntos_graficas_on_mes() {
		return puntos_graficas_on_mes;
	}

	public void setPuntos_graficas_on_mes(PuntoGrafica[] puntos_graficas_on_mes) {
		this.puntos_graficas_on_mes = puntos_graficas_on_mes;
	}

	public PuntoGrafica[] getPuntos_graficas_on_anho() {
		return puntos_graficas_on_anho;
	}

	public void setPuntos_graficas_on_anho(
			PuntoGrafica[] puntos_graficas_on_anho) {
		this.puntos_graficas_on_anho = puntos_graficas_on_anho;
	}

}
