/*
 * Creates a LoadDialog, shows it at once and returns it so the caller can dismiss it.
 */
package com.yz.yazhai.utils;

import android.app.Dialog;
import android.content.Context;

import com.yz.yazhai.ui.dialog.LoadDialog;

public class DialogUtils {

	/**
	 * 显示加载中的对话框，由调用者在请求结束后关闭
	 */
	public static Dialog getDialog(Context context) {
		Dialog dialog = new LoadDialog(context);
		dialog.show();
		return dialog;
	}
}
