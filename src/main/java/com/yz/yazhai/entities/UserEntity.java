/*
 * Groups a user's base info and extended info with an integer code. The three fields have package
 * access, so other classes in this package can read or replace them without going through the
 * setters.
 */
package com.yz.yazhai.entities;

public class UserEntity {

	UserBaseInfo baseInfo;

	UserExtendInfo extendInfo;
	int code;

	public UserEntity(UserBaseInfo baseInfo, UserExtendInfo extendInfo,
			int code) {
		super();
		this.baseInfo = baseInfo;
		this.extendInfo = extendInfo;
		this.code = code;
	}

	public UserBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(UserBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public UserExtendInfo getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(UserExtendInfo extendInfo) {
		this.extendInfo = extendInfo;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
