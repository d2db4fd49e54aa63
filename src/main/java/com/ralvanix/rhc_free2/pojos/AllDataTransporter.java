/*
 * Serializable pair of lists, settings and sensors. NodeActivity casts the settings-update
 * response to this type.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;
import java.util.List;

public class AllDataTransporter implements Serializable {

	private List<Setting> settings;
	private List<Sensor> sensors;

	public List<Sensor> getSensors() {
		return sensors;
	}

	public void setSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}

	public List<Setting> getSettings() {
		return settings;
	}

	public void setSettings(List<Setting> settings) {
		this.settings = settings;
	}
}
