/*
 * Handles the server reply to liking the post. It re-enables the like icon first; then a success
 * or already-liked code switches the icon, marks the post cache as liked and updates the
 * statistics object if there is one. Any other code or a null reply shows a failure toast, and a
 * network failure shows the no-network string.
 */
package com.yz.yazhai.ui.activity;

import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

class PostSupportCallBack extends YzRequestCallBack<ResultEntity> {

	final PostDetailActivity activity;
	private final ImageView imageView;

	PostSupportCallBack(PostDetailActivity activity, ImageView imageView) {
		super();
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onSuccess(ResultEntity resultEntity) {
		// Clickable is restored first so every path, including a null reply, frees the icon again.
		imageView.setClickable(true);
		if (resultEntity == null) {
			ToastUtil.showShort(activity, "点赞失败,请稍后再试^_^");
			return;
		}
		// An already-liked code counts as success too, so the icon still turns to the liked image.
		int code = resultEntity.getCode();

		// 1成功 2:已赞 其他错误
		if (code == Constant.SUPPORT_SUCCESS || code == Constant.SUPPORT_YET) {
			ToastUtil.showShort(activity, "点赞成功^_^");
			imageView.setImageResource(R.drawable.icon_support);
			activity.mPostCache
					.setIsSupport(1);
			// mDataStatistics may be absent; the check skips the update instead of throwing.
			if (activity.mDataStatistics != null) {
				activity.mDataStatistics.setSupported(true);
			}
		} else {
			ToastUtil.showShort(activity, "点赞失败,请稍后再试^_^");
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		imageView.setClickable(true);
		ToastUtil.showShort(activity,R.string.no_network);
	}
}
