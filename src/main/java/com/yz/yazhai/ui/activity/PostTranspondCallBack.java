/*
 * Handles the reply to a transpond request. A result with code 1 adds one to the transpond count
 * in the listener's activity's mDataStatistics. A null result or any other code shows a failure
 * toast, and a failed request shows the no_network message.
 */
package com.yz.yazhai.ui.activity;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

class PostTranspondCallBack extends YzRequestCallBack<ResultEntity> {

	final PostShareResultListener listener;

	PostTranspondCallBack(PostShareResultListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onSuccess(ResultEntity resultEntity) {
		if (resultEntity == null) {
			ToastUtil.showShort(listener.activity, "转发失败,请稍后再试^_^");
			return;
		}
		if (resultEntity.getCode() == 1) {
			if (listener.activity.mDataStatistics != null) {
				// This is a read-then-write of count plus one, skipped when no statistics object
				// is set.
				int num = listener.activity.mDataStatistics.getTranspondNums();
				listener.activity.mDataStatistics.setTranspondNums(num + 1);
			}
		} else {
			ToastUtil.showShort(listener.activity, "转发失败,请稍后再试^_^");
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		ToastUtil.showShort(listener.activity,R.string.no_network);
	}
}
