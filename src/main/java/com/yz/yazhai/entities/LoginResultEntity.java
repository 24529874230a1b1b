/*
 * Carries a login reply: a result code, a message, and the user's uuid and ssid, all read-only.
 */
package com.yz.yazhai.entities;

public class LoginResultEntity {

	private int code;
	private String msg;
	private String uuid;
	private String ssid;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getUuid() {
		return uuid;
	}

	public String getSsid() {
		return ssid;
	}

}
