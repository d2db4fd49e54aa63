/*
 * Serializable snapshot of the device settings and its sensors, with lookups over the sensor list.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;
import java.util.List;

public class YunDataContainer implements Serializable {

    private YunSettings yunSettings;
    private List<Sensor> sensors;

    /**
     * Linear search by sensorId that returns null when none matches. A null sensors list throws
     * NullPointerException.
     */
    public Sensor getSensorById(long nodeID) {
        for (Sensor s : getSensors())
            if (s.getSensorId() == nodeID)
                return s;
        return null;
    }

    /**
     * Matches sensorId against master_node and ignores each sensor's master flag. Returns null if
     * none matches.
     */
    public Sensor getMasterSensor() {
        for (Sensor sensor : getSensors())
            if (sensor.getSensorId() == getYunSettings().getMaster_node()) {
                return sensor;
            }
        return null;
    }

    /**
     * True only when the work mode is non-null and equals "auto" ignoring case; for example,
     * "AUTO" gives true, while "" and null give false.
     */
    public boolean isAutoMode() {
        return !(yunSettings.getWork_mode() == null || !yunSettings.getWork_mode().equalsIgnoreCase("auto"));
    }

    public YunSettings getYunSettings() {
        return yunSettings;
    }

    public void setYunSettings(YunSettings yunSettings) {
        this.yunSettings = yunSettings;
    }

    public List<Sensor> getSensors() {
        return sensors;
    }

    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }

}
