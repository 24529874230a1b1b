/*
 * Holds a result code and a user uuid read from a server reply.
 */
package com.yz.yazhai.entities;

public class LocalInfoEntity {

	private int code;
	private String uuid;

	public int getCode() {
		return code;
	}

	public String getUuid() {
		return uuid;
	}

}
