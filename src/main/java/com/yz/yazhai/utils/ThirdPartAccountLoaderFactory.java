/*
 * Lazily creates one factory that holds a list of account loaders; this class never adds to the
 * list, so it stays empty.
 */
package com.yz.yazhai.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供第三方的账号记录读取者；本应用没有第三方读取者，列表为空
 */
public class ThirdPartAccountLoaderFactory {

	private static ThirdPartAccountLoaderFactory sInstance;

	private final List<IAccountLoader> mLoaders = new ArrayList<IAccountLoader>();

	private ThirdPartAccountLoaderFactory() {
	}

	public static ThirdPartAccountLoaderFactory getInstance() {
		if (sInstance == null)
			sInstance = new ThirdPartAccountLoaderFactory();
		return sInstance;
	}

	public List<IAccountLoader> getAllThirdPartAccountLoader() {
		// Returns the internal list itself, so a caller's changes are seen by every later caller.
		return mLoaders;
	}
}
