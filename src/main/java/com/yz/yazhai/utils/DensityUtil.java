/*
 * Converts dp to pixels, adding 0.5 to round to the nearest pixel; 3 dp at density 1.5 gives 4.5 +
 * 0.5 = 5.
 */
package com.yz.yazhai.utils;

import android.content.Context;

public class DensityUtil {

	/**
	 * 将dip值转换为像素值
	 */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
