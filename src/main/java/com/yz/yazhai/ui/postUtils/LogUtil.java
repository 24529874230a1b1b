package com.yz.yazhai.ui.postUtils;

import android.util.Log;

/**
 * 输出日志的类，调试时更便捷，便于项目发布时可以一次性关闭调试日志
 */
public class LogUtil {

	/**
	 * 调试标记，为true时，输日志。版本发布时调整为false
	 */
	private final static boolean IS_DEBUG = true;
	/**
	 * 日志的tag
	 */
	private final static String TAG = "DefaultTag";

	/**
	 * 输出消息的简单方式，由于标签固定，只需要输出消息就行了
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		if (IS_DEBUG) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * 输出消息的简单方式，由于标签固定，只需要输出消息就行了
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		if (IS_DEBUG) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 输出消息的简单方式，由于标签固定，只需要输出消息就行了
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if (IS_DEBUG) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 输出消息的简单方式，由于标签固定，只需要输出消息就行了
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if (IS_DEBUG) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * 输出消息的简单方式，由于标签固定，只需要输出消息就行了
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if (IS_DEBUG) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            标签，表明输出内容的发源地
	 * @param msg
	 *            消息内容
	 */
	public static void v(String tag, String msg) {
		if (IS_DEBUG) {
			Log.v(tag, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            标签，表明输出内容的发源地
	 * @param msg
	 *            消息内容
	 */
	public static void d(String tag, String msg) {
		if (IS_DEBUG) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            标签，表明输出内容的发源地
	 * @param msg
	 *            消息内容
	 */
	public static void i(String tag, String msg) {
		if (IS_DEBUG) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            标签，表明输出内容的发源地
	 * @param msg
	 *            消息内容
	 */
	public static void w(String tag, String msg) {
		if (IS_DEBUG) {
			Log.w(tag, msg);
		}
	}

	/**
	 * 
	 * @param tag
	 *            标签，表明输出内容的发源地
	 * @param msg
	 *            消息内容
	 */
	public static void e(String tag, String msg) {
		if (IS_DEBUG) {
			Log.e(tag, msg);
		}
	}
}
