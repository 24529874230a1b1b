/*
 * Carries a registration reply: a result code plus the new user's uuid and ssid.
 */
package com.yz.yazhai.entities;

public class RegisterResultEntivity {

	private int code;
	private String uuid;
	private String ssid;

	public int getCode() {
		return code;
	}

	public String getUuid() {
		return uuid;
	}

	public String getSsid() {
		return ssid;
	}

}
