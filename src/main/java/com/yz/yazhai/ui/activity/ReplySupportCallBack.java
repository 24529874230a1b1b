/*
 * Handles the server reply to liking one reply in the list. It re-enables the clicked icon, and
 * only on SUPPORT_SUCCESS switches it to the liked image and marks that ReplyCache as liked. Null
 * replies and other codes show a failure toast, network errors a connection toast.
 */
package com.yz.yazhai.ui.activity;

import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

class ReplySupportCallBack extends YzRequestCallBack<ResultEntity> {

	final PostDetailActivity activity;
	private final ImageView imageView;
	private final ReplyCache replyCache;

	ReplySupportCallBack(PostDetailActivity activity, ImageView imageView,
			ReplyCache replyCache) {
		super();
		this.activity = activity;
		this.imageView = imageView;
		this.replyCache = replyCache;
	}

	@Override
	public void onSuccess(ResultEntity resultEntity) {
		imageView.setClickable(true);
		if (resultEntity == null) {
			ToastUtil.showShort(activity, "点赞失败,请稍后再试^_^");
			return;
		}
		// Unlike the post like callback, an already-liked code is treated as a failure here.
		if (resultEntity.getCode() == Constant.SUPPORT_SUCCESS) {
			ToastUtil.showShort(activity, "点赞成功^_^");
			imageView.setImageResource(R.drawable.icon_support);
			// Updating the cache keeps the liked icon when the adapter later rebinds this row.
			replyCache.setSupport(true);
		} else {
			ToastUtil.showShort(activity, "点赞失败,请稍后再试^_^");
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		imageView.setClickable(true);
		ToastUtil.showShort(activity, "网络连接失败！");
	}
}
