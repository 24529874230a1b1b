/*
 * Holds one static Context set by init, so getContext returns null until init is called.
 */
package com.yz.yazhai.utils;

import android.content.Context;

/**
 * 保存应用的Context，供无法拿到Context的工具类使用
 */
public class LDContextHelper {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}
}
