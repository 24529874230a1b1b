/*
 * Shows the newest posts and keeps locally created posts pinned at the head of mDatas, where
 * mIndexNewPost counts how many leading rows are local. getDataList loads the cached local posts
 * and sets that count. A refresh removes only the rows after them. MSG_POST inserts a new local
 * post at the boundary. MSG_POST_COMPLETED either swaps the local row for the server copy fetched
 * by id or marks it as failed. Every change to the head of the list must adjust mIndexNewPost, or
 * later removals and insertions land on the wrong rows.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostEx;
import com.yz.yazhai.ui.postUtils.DataUti;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class NewestPostListFragment extends AbsPostListFragment {

	/**
	 * 本地新帖的数量，它们位于列表头部
	 */
	int mIndexNewPost = 0;

	/**
	 * The bundle carries the request url and the page tag and data-type constants under the keys
	 * url_get_data, page_tag and page_data_type.
	 */
	public static NewestPostListFragment newInstance(String sendUrlDatas) {
		NewestPostListFragment instance = new NewestPostListFragment();
		Bundle data = new Bundle();
		data.putString("url_get_data", sendUrlDatas);
		data.putInt("page_tag", Constant.PAGE_NEWEST_POST_LIST);
		data.putInt("page_data_type", Constant.DATA_TYPE_POST_NEWEST);
		instance.setArguments(data);
		return instance;
	}

	@Override
	protected List<PostCache> getDataList() {
		// 从数据库读取缓存的本地新帖
		List<PostCache> datas = mDaoPostCache.queryAll("dataType", "7");

		// Each cached row is treated as a local post, and the count of these rows becomes the head
		// boundary. A null query result leaves mIndexNewPost unchanged and yields an empty list.
		if (datas != null) {
			int size = datas.size();
			for (int index = 0; index < size; index++) {
				PostCache postCache = datas.get(index);
				postCache.setIsSupport(0);// 重置支持状态
				postCache.setIsPosting(0);// 所有正在提交数据的帖子均设为提交失败
			}

			mIndexNewPost = size;
			return datas;
		}
		return new ArrayList<PostCache>();
	}

	@Override
	protected void clearCacheAfterRefreshing(List<PostCache> newPost) {
		// 1清除本地新帖之外的之前加载的数据
		int internalIndex = mIndexNewPost;
		// Removing at the fixed index mIndexNewPost repeatedly shifts each following row into that
		// slot. Example: 2 local rows and 5 in total gives three removals, which leave the 2 local
		// rows.
		int datasSize = mDatas.size();
		while (internalIndex < datasSize) {
			mDatas.remove(mIndexNewPost);
			internalIndex++;
		}

		// After the in-memory trim, the cached rows for this data type are replaced with the fresh
		// page.
		mDataPageIndex = 2;
		mDaoPostCache.deleteAll("dataType", mDataType + "");
		mDaoPostCache.addAll(newPost);
	}

	/**
	 * Fetches the server copy of a finished post. It removes the first matching local row from the
	 * head and lowers the count, then inserts the server rows at the boundary. The inserted rows
	 * are not counted as local, so the next refresh removes them. A null or empty result leaves
	 * the list untouched, and if no local row matches, the rows are still inserted.
	 */
	private void getPost(final String localPostId, String serverPostId) {
		HttpRequestUtil.getPostById(serverPostId, new YzRequestCallBack<PostEx>() {

			@Override
			public void onSuccess(PostEx postEx) {
				if (postEx != null) {
					List<PostCache> newData = DataUti.getPostCacheList(postEx.getPostInfo(), mDataType);
					if (newData == null || newData.size() <= 0) {
						return;
					}

					int size = mIndexNewPost;
					PostCache postCache;
					for (int index = 0; index < size; index++) {
						postCache = mDatas.get(index);
						if (TextUtils.equals(localPostId, postCache.getPostId())) {
							mDatas.remove(index);
							mIndexNewPost--;
							break;
						}
					}

					// 在原来的最新帖子的位置插入新数
					mDatas.addAll(mIndexNewPost, newData);

					mCommonAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShort(mActivityHost, R.string.no_network);
			}
		});
	}

	/**
	 * Reads the saved post by id and places it after the existing local posts. A missing row
	 * changes nothing.
	 */
	private void showNewPost(String postId) {
		PostCache postCache = mDaoPostCache.queryByColumn("postId", postId);
		if (postCache != null) {
			mDatas.add(mIndexNewPost, postCache);
			mCommonAdapter.notifyDataSetChanged();
			mIndexNewPost++;
		}
	}

	/**
	 * Only the local head is searched. The posting flag is cleared, and a currently visible row
	 * found by the tag "item" + index gets its hint text replaced.
	 */
	private void postFail(String localPostId) {
		PostCache temp;
		View viewItem;
		TextView tv;
		for (int index = 0; index < mIndexNewPost; index++) {
			temp = mDatas.get(index);
			if (TextUtils.equals(localPostId, temp.getPostId())) {
				temp.setIsPosting(0);
				viewItem = mXListView.findViewWithTag("item" + index);// 通过设置的tag找到列表项
				if (viewItem != null) {
					tv = (TextView) viewItem.findViewById(R.id.tv_item_postlist_posting_hint);
					if (tv != null) {
						tv.setText("点击重发");
					}
				}
				break;
			}
		}
	}

	private void postCompleted(Intent data) {
		// A missing success extra counts as a failure.
		boolean isSuccessfulResult = data.getBooleanExtra("is_posting_successful", false);
		String localPostId = data.getStringExtra("local_post_id");
		if (isSuccessfulResult) {
			getPost(localPostId, data.getStringExtra("server_post_id"));
		} else {
			postFail(localPostId);
		}
	}

	@Override
	public void stateChanged(int action, Intent data) {
		// The parent handles login and logout first. The post events are then handled here.
		super.stateChanged(action, data);
		switch (action) {
		case Message.MSG_POST:
			// 向头部插入帖子
			String localPostId = data.getStringExtra("local_post_id");
			showNewPost(localPostId);
			break;

		case Message.MSG_POST_COMPLETED:
			// 提交单个帖子到服务器完毕
			postCompleted(data);
			break;

		default:
			break;
		}
	}

}
