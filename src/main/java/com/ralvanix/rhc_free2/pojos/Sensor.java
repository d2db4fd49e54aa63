/*
 * Serializable sensor reading with a record id, sensor id, temperature, date, type, optional
 * sketch version and master flag.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;
import java.util.Date;

public class Sensor implements Serializable {
	private long id;
	/**
	 * It is sensorId, not id, that NodeActivity and YunDataContainer compare and store as
	 * master_node.
	 */
	private long sensorId;
	private float temp;
	private Date date;
	private String type;
	/**
	 * Boxed Integer, so it is null until set.
	 */
	private Integer sketchVersion;
	private boolean master;
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSensorId() {
		return sensorId;
	}

	public void setSensorId(long sensorId) {
		this.sensorId = sensorId;
	}

	public float getTemp() {
		return this.temp;
	}

	public void setTemp(float temp) {
		this.temp = temp;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSketchVersion() {
		return sketchVersion;
	}

	public void setSketchVersion(Integer versionSketch) {
		this.sketchVersion = versionSketch;
	}

	public boolean isMaster() {
		return master;
	}

	public void setMaster(boolean master) {
		this.master = master;
	}

	/**
	 * Built from type and sensorId; for example, type "T" with id 4 gives "T-4", and a null type
	 * gives "null-4".
	 */
	public String getName() {
		return type + "-" + sensorId;
	}

}
