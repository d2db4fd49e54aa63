/*
 * Serializable record of an id, a device id and a creation date.
 */
package com.ralvanix.rhc_free2.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class FirstUseTransporter implements Serializable {

	private long id;
	/**
	 * Jackson maps the JSON field device_id onto deviceId, while id and created match by name.
	 */
	@JsonProperty("device_id")
	private String deviceId;
	private Date created;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
