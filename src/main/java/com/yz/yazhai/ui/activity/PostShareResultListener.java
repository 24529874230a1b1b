/*
 * Reacts to the share dialog's outcome on the post screen: on success it reports the chosen
 * channel to the server through the post cache with a transpond callback, on failure it shows a
 * toast.
 */
package com.yz.yazhai.ui.activity;

import com.yz.yazhai.ui.dialog.ShareDialog;
import com.yz.yazhai.ui.postUtils.ToastUtil;

class PostShareResultListener implements ShareDialog.OnShareResultListener {

	final PostDetailActivity activity;

	PostShareResultListener(PostDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void success(int channel) {
		// The channel number is sent as text by appending an empty string.
		activity.mPostCache.doTranspondToServer(channel + "",
				new PostTranspondCallBack(this));
	}

	@Override
	public void fail(String reason) {
		ToastUtil.showShort(activity, "转发失败,请稍后再试^_^");
	}
}
