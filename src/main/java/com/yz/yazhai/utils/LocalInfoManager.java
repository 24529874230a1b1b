/*
 * Keeps login identifiers, phone, password and two display flags in a private SharedPreferences
 * file so they survive restarts. Callers share one instance, and each getter and setter reads or
 * writes that file directly, with no in-memory copy.
 */
package com.yz.yazhai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在本地的登录信息(SharedPreferences)，下次启动时仍可读取
 */
public class LocalInfoManager {

	private static final String PREFS_NAME = "local_info";
	private static final String KEY_UUID = "uuid";
	private static final String KEY_SSID = "ssid";
	private static final String KEY_YZID = "yzid";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_THIRD_LOGIN = "isThirdLogin";
	private static final String KEY_POP = "pop";

	private static LocalInfoManager sInstance;
	private static Context sContext;

	private LocalInfoManager() {
	}

	public static LocalInfoManager getInstance(Context context) {
		// Each call replaces the stored Context, so the latest caller's Context is used for all
		// later reads and writes.
		sContext = context;
		if (sInstance == null)
			sInstance = new LocalInfoManager();
		return sInstance;
	}

	private SharedPreferences getPrefs() {
		// MODE_PRIVATE keeps the file readable only by this app.
		return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private String getString(String key) {
		// A key that was never stored reads as null.
		return getPrefs().getString(key, null);
	}

	/**
	 * 保存字符串，值为null时清除该项
	 */
	private void putString(String key, String value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously, so a getter called right afterwards sees the new value.
		editor.commit();
	}

	/** 账号服务的用户标识(platuid) */
	public String getUuid() {
		return getString(KEY_UUID);
	}

	public void setUuid(String uuid) {
		putString(KEY_UUID, uuid);
	}

	/** 账号服务的会话标识 */
	public String getSsid() {
		return getString(KEY_SSID);
	}

	public void setSsid(String ssid) {
		putString(KEY_SSID, ssid);
	}

	/** 本应用服务器的用户标识 */
	public String getYzid() {
		return getString(KEY_YZID);
	}

	public void setYzid(String yzid) {
		putString(KEY_YZID, yzid);
	}

	public String getPhone() {
		return getString(KEY_PHONE);
	}

	public void setPhone(String phone) {
		putString(KEY_PHONE, phone);
	}

	public String getPassword() {
		return getString(KEY_PASSWORD);
	}

	public void setPassword(String password) {
		putString(KEY_PASSWORD, password);
	}

	/** 是否通过QQ或微博登录 */
	public boolean getIsThirdLogin() {
		// Reads false when the key has never been stored.
		return getPrefs().getBoolean(KEY_THIRD_LOGIN, false);
	}

	public void setThirdLogin(boolean isThirdLogin) {
		getPrefs().edit().putBoolean(KEY_THIRD_LOGIN, isThirdLogin).commit();
	}

	/** 帖子详情页是否显示弹幕，默认显示 */
	public boolean getPop() {
		// Reads true when the key has never been stored.
		return getPrefs().getBoolean(KEY_POP, true);
	}
}
