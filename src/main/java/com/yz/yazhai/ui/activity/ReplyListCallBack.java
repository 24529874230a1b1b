/*
 * Appends a fetched page of replies to PostDetailActivity's list. A non-empty result is added to
 * mListRely, the adapter refreshed, the header text switched, mFlag set and message 0 sent to the
 * activity's handler. An empty or null list only sets the no-reply text; a network failure shows a
 * toast.
 */
package com.yz.yazhai.ui.activity;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.entities.reply.ReplyList;
import com.yz.yazhai.ui.postUtils.DataUti;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.util.List;

class ReplyListCallBack extends YzRequestCallBack<ReplyList> {

	final PostDetailActivity activity;

	ReplyListCallBack(PostDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(ReplyList result) {
		// Converts the server list to cache entries; both a null and an empty list fall into the
		// no-reply branch below.
		List<ReplyCache> list = DataUti.getReplyCacheList(result,false,null);
		if (list != null && list.size() > 0) {
			activity.mListRely.addAll(list);
			activity.mCommonAdapter.notifyDataSetChanged();
			activity.m_tvNoDiscuss.setText(R.string.special_review);
			// mFlag is set and message 0 sent only when rows were added; what the handler does
			// with it lives in the activity.
			activity.mFlag = true;
			activity.mHandler.sendEmptyMessage(0);
		} else {
			activity.m_tvNoDiscuss.setText(R.string.no_special_review);
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		ToastUtil.showShort(activity, R.string.no_network);
	}
}
