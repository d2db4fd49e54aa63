/*
 * Serializable device settings record. It holds an active program, three alarm enabled/threshold
 * pairs, the master node, temperatures and limits, status flags, relay level, loop delay,
 * last-command data, versions, hysteresis, calibration and work mode. The constructor gives most
 * fields explicit defaults. NodeActivity writes master_node, and YunDataContainer reads
 * master_node and work_mode.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;

public class YunSettings implements Serializable {
    /**
     * activeProgram and the six alarm ints are not set in the constructor, so they start at the
     * Java default of 0.
     */
    private long activeProgram;
    private int alarmYunOfflineEnabled;
    private int alarmYunOfflineThreshold;
    private int alarmTempNotIncreasingEnabled;
    private int alarmTempNotIncreasingThreshold;
    private int alarmMasterSensorProblemEnabled;
    private int alarmMasterSensorProblemThreshold;
    /**
     * Holds the sensorId of the master sensor, which getMasterSensor matches on. Its default of 0
     * matches a sensor only if that sensor has sensorId 0.
     */
    private long masterNode;
    private float previousTemp;
    private float desiredTemp;
    /**
     * Kept as a String, unlike desiredTemp, and empty by default.
     */
    private String clientDesiredTemp;
    /**
     * systemOn, heating and startupFinished are int flags that start at 0.
     */
    private int systemOn;
    private int heating;
    private int startupFinished;
    /**
     * The only field the constructor sets to a non-zero value, 1.
     */
    private long relayIsHighLevel;
    private int loopDelay;
    private String lastCommandClient;
    private String dateLastCompletedCommand;
    private int versionScriptPhp;
    private float hysteresis;
    private float maxTemp;
    private float minTemp;
    private float calibration;
    /**
     * Empty by default, which isAutoMode reads as not auto.
     */
    private String workMode;
    private int yunSketchVersion;

    /**
     * String fields default to empty rather than null, so their getters return "" until set. The
     * setters still accept null.
     */
    public YunSettings() {
        masterNode = 0L;
        previousTemp = 0.0F;
        desiredTemp = 0.0F;
        clientDesiredTemp = "";
        systemOn = 0;
        heating = 0;
        startupFinished = 0;
        relayIsHighLevel = 1L;
        loopDelay = 0;
        lastCommandClient = "";
        dateLastCompletedCommand = "";
        versionScriptPhp = 0;
        hysteresis = 0.0F;
        maxTemp = 0.0F;
        minTemp = 0.0F;
        calibration = 0.0F;
        workMode = "";
        yunSketchVersion = 0;
    }

    /**
     * Core accessors use snake_case names such as getMaster_node around camelCase fields, so
     * bean-style mapping exposes them as master_node and so on.
     */
    public long getMaster_node() {
        return masterNode;
    }

    public void setMaster_node(long master_node) {
        this.masterNode = master_node;
    }

    public float getPrevious_temp() {
        return this.previousTemp;
    }

    public void setPrevious_temp(float previous_temp) {
        this.previousTemp = previous_temp;
    }

    public float getDesired_temp() {
        return this.desiredTemp;
    }

    public void setDesired_temp(float desired_temp) {
        this.desiredTemp = desired_temp;
    }

    public String getClient_desired_temp() {
        return this.clientDesiredTemp;
    }

    public void setClient_desired_temp(String client_desired_temp) {
        this.clientDesiredTemp = client_desired_temp;
    }

    public int getSystem_on() {
        return systemOn;
    }

    public void setSystem_on(int system_on) {
        this.systemOn = system_on;
    }

    public int getHeating() {
        return heating;
    }

    public void setHeating(int heating) {
        this.heating = heating;
    }

    public int getStartup_finished() {
        return startupFinished;
    }

    /**
     * The parameter name differs, but it sets startupFinished.
     */
    public void setStartup_finished(int yun_startup_finished) {
        this.startupFinished = yun_startup_finished;
    }

    public long getRelay_is_high_level() {
        return relayIsHighLevel;
    }

    public void setRelay_is_high_level(long relay_is_high_level) {
        this.relayIsHighLevel = relay_is_high_level;
    }

    public int getLoop_delay() {
        return loopDelay;
    }

    public void setLoop_delay(int loop_delay) {
        this.loopDelay = loop_delay;
    }

    public String getLast_command_client() {
        return lastCommandClient;
    }

    public void setLast_command_client(String last_command_client) {
        this.lastCommandClient = last_command_client;
    }

    public String getDate_last_completed_command() {
        return dateLastCompletedCommand;
    }

    public void setDate_last_completed_command(
            String date_last_completed_command) {
        this.dateLastCompletedCommand = date_last_completed_command;
    }

    public int getVersion_script_php() {
        return versionScriptPhp;
    }

    public void setVersion_script_php(int version_script_php) {
        this.versionScriptPhp = version_script_php;
    }

    public float getHysteresis() {
        return hysteresis;
    }

    public void setHysteresis(float hysteresis) {
        this.hysteresis = hysteresis;
    }

    public float getMax_temp() {
        return maxTemp;
    }

    public void setMax_temp(float max_temp) {
        this.maxTemp = max_temp;
    }

    public float getMin_temp() {
        return this.minTemp;
    }

    public void setMin_temp(float min_temp) {
        this.minTemp = min_temp;
    }

    public float getCalibration() {
        return this.calibration;
    }

    public void setCalibration(float calibration) {
        this.calibration = calibration;
    }

    public String getWork_mode() {
        return workMode;
    }

    public void setWork_mode(String work_mode) {
        this.workMode = work_mode;
    }

    /**
     * Uses a camelCase name, unlike the snake_case core accessors, so mapping exposes it as
     * yunSketchVersion.
     */
    public int getYunSketchVersion() {
        return yunSketchVersion;
    }

    public void setYunSketchVersion(int yunSketchVersion) {
        this.yunSketchVersion = yunSketchVersion;
    }

    /**
     * Snake_case like the core accessors, so it maps as active_program.
     */
    public long getActive_program() {
        return activeProgram;
    }

    public void setActive_program(long active_program) {
        this.activeProgram = active_program;
    }

    /**
     * The alarm accessors use camelCase names and store their enabled flags as plain ints, not
     * booleans.
     */
    public int getAlarmYunOfflineEnabled() {
        return alarmYunOfflineEnabled;
    }

    public void setAlarmYunOfflineEnabled(int alarmYunOfflineEnabled) {
        this.alarmYunOfflineEnabled = alarmYunOfflineEnabled;
    }

    public int getAlarmYunOfflineThreshold() {
        return alarmYunOfflineThreshold;
    }

    public void setAlarmYunOfflineThreshold(int alarmYunOfflineThreshold) {
        this.alarmYunOfflineThreshold = alarmYunOfflineThreshold;
    }

    public int getAlarmTempNotIncreasingEnabled() {
        return alarmTempNotIncreasingEnabled;
    }

    public void setAlarmTempNotIncreasingEnabled(int alarmTempNotIncreasingEnabled) {
        this.alarmTempNotIncreasingEnabled = alarmTempNotIncreasingEnabled;
    }

    public int getAlarmTempNotIncreasingThreshold() {
        return alarmTempNotIncreasingThreshold;
    }

    public void setAlarmTempNotIncreasingThreshold(int alarmTempNotIncreasingThreshold) {
        this.alarmTempNotIncreasingThreshold = alarmTempNotIncreasingThreshold;
    }

    public int getAlarmMasterSensorProblemEnabled() {
        return alarmMasterSensorProblemEnabled;
    }

    public void setAlarmMasterSensorProblemEnabled(int alarmMasterSensorProblemEnabled) {
        this.alarmMasterSensorProblemEnabled = alarmMasterSensorProblemEnabled;
    }

    public int getAlarmMasterSensorProblemThreshold() {
        return alarmMasterSensorProblemThreshold;
    }

    public void setAlarmMasterSensorProblemThreshold(int alarmMasterSensorProblemThreshold) {
        this.alarmMasterSensorProblemThreshold = alarmMasterSensorProblemThreshold;
    }
}
