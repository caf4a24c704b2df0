/*
 * Serializable holder with a getter and setter for each of the four account fields and no other
 * logic.
 */
package com.pelbetec.product.service.model;

import java.io.Serializable;

/**
 * The user's VPN account from "getVpn": login name, password, server address and end date.
 * Saved to a file and handed to MyVpnCountActivity in an intent, so it is serializable.
 */
public class VpnAccount implements Serializable {
	/**
	 * Kept fixed so the saved file and the intent extra still deserialize after rebuilds;
	 * incompatible field changes can still break an older file.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String pwd;
	private String url;
	private String date;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
