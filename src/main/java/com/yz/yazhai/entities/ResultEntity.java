/*
 * Generic server reply with only a result code and a message, both read-only.
 */
package com.yz.yazhai.entities;

public class ResultEntity {

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
