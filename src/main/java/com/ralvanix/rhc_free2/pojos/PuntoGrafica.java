/*
 * Serializable chart point holding a date and two float values, heating and systemOn.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;
import java.util.Date;

public class PuntoGrafica implements Serializable {

    private Date date;
    private float heating;
    private float systemOn;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getHeating() {
        return heating;
    }

    public void setHeating(float heating) {
        this.heating = heating;
    }

    /**
     * The snake_case accessor name exposes systemOn as system_on to bean-style mapping.
     */
    public float getSystem_on() {
        return systemOn;
    }

    public void setSystem_on(float system_on) {
        this.systemOn = system_on;
    }

}
