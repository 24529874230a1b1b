package com.yz.yazhai.entities;

/**
 * 服务器返回的时间, time 为毫秒数
 */
public class DateEntity {

	private long time;

	public long getTime() {
		return time;
	}

}
