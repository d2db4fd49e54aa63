/*
 * Key and value strings with a date. Not Serializable.
 */
package com.ralvanix.rhc_free2.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Setting {

	private String key;
	private String value;
	/**
	 * Jackson fills this from setting_date, while key and value match by name.
	 */
	@JsonProperty("setting_date")
	private Date mSettingDate;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getSettingDate() {
		return mSettingDate;
	}

	public void setSettingDate(Date settingDate) {
		this.mSettingDate = settingDate;
	}
}
