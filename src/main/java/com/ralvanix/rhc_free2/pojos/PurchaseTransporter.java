/*
 * Serializable purchase record with an id, a uuid, an email, an order id and two dates.
 */
package com.ralvanix.rhc_free2.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class PurchaseTransporter implements Serializable {

	private long id;
	private String uuid;
	/**
	 * Jackson reads created_date, buy_date and order_id from JSON into these camelCase fields,
	 * while id, uuid and email match by name.
	 */
	@JsonProperty("created_date")
	private Date createdDate;
	private String email;
	@JsonProperty("buy_date")
	private Date buyDate;
	@JsonProperty("order_id")
	private String orderId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	/**
	 * The parameter is named created, but it sets createdDate.
	 */
	public void setCreatedDate(Date created) {
		this.createdDate = created;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
