/*
 * Serializable holder of the user's fields. Only the name, email and token have getters; id, phone
 * and head are set and serialized but not read here.
 */
package com.pelbetec.product.service.model;

import java.io.Serializable;

/**
 * The logged-in user, as the login and register replies give it. Saved to a file by
 * DirApplication, so it is serializable.
 */
public class Users implements Serializable {
	/**
	 * A fixed version id lets a saved file read back after the class is rebuilt, provided the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String userid;
	private String username;
	private String useremail;
	private String userphone;
	private String userhead;
	private String usertoken;

	public String getUsername() {
		return username;
	}
	public String getUseremail() {
		return useremail;
	}
	public String getUsertoken() {
		return usertoken;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}
	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}
	public void setUserhead(String userhead) {
		this.userhead = userhead;
	}
	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}
}
