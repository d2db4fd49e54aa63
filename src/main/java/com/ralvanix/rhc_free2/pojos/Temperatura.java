/*
 * Plain serializable bean for one logged reading, with no logic beyond getters and setters; fields
 * left unset stay null or zero.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;
import java.util.Date;

/**
 * One logged reading: the master sensor's temperature, the desired temperature and whether the
 * heating was on (system_on 1) at temperature_date.
 */
public class Temperatura implements Serializable {

    /**
     * Null until set; the getter returns this same Date object, not a copy.
     */
    private Date temperature_date;
    private float sensor0;
    private float desired_temperature;
    /**
     * An int rather than a boolean: 1 means on, and the default 0 of an unset reading counts as
     * off.
     */
    private int system_on;

    public Date getTemperature_date() {
        return temperature_date;
    }

    public void setTemperature_date(Date temperature_date) {
        this.temperature_date = temperature_date;
    }

    public float getSensor0() {
        return sensor0;
    }

    public void setSensor0(float sensor0) {
        this.sensor0 = sensor0;
    }

    public float getDesired_temperature() {
        return desired_temperature;
    }

    public void setDesired_temperature(float desired_temperature) {
        this.desired_temperature = desired_temperature;
    }

    public int getSystem_on() {
        return system_on;
    }

    public void setSystem_on(int system_on) {
        this.system_on = system_on;
    }

}
