/*
 * Handles the post detail request for PostDetailActivity: on success it lets the activity parse
 * the Post, then fills the base info and the content views from the post cache; on failure it
 * shows a network error toast.
 */
package com.yz.yazhai.ui.activity;

import com.lidroid.xutils.exception.HttpException;
import com.yz.yazhai.entities.post.Post;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

class PostDetailCallBack extends YzRequestCallBack<Post> {

	final PostDetailActivity activity;
	
	PostDetailCallBack(PostDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(Post result) {
		if (result != null) {
			// Only a successful parse goes on to fill the screen; a null or rejected result leaves
			// the views untouched.
			if (activity.parsePost(result)) {
				//加载成功
				activity.initPostBaseInfo();
				activity.parsePostContents(activity.mPostCache.getContent());
			}
		}
	}
	
	@Override
	public void onFailure(HttpException e, String msg) {
		ToastUtil.showShort(activity, "网络连接失败！");
	}
}
