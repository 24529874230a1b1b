/*
 * Thin wrappers that show a Toast.LENGTH_SHORT message, either at the default position or centred,
 * from text or a resource id.
 */
package com.yz.yazhai.ui.postUtils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 显示短时间的提示
 */
public class ToastUtil {

	public static void showShort(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在屏幕中间显示提示
	 */
	public static void showShortCenter(Context context, CharSequence msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showShortCenter(Context context, int resId) {
		// The resource text is resolved first, so the centring code exists only once.
		showShortCenter(context, context.getText(resId));
	}
}
