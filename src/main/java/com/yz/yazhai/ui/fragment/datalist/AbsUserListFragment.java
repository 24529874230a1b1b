/*
 * Lists the data of one user and decides, when the activity is created, whether that list is the
 * viewer's own zone. It is the viewer's own zone when the viewer is logged in and the user id
 * matches the local id, or when the viewer is logged out and no user id was given. Subclasses
 * supply getDataFromWeb and the empty-list hint. onRefresh and onLoadMore send pull gestures to
 * getDataFromWeb, and the request code then calls showSuccessMessage or showFailMessage. Those two
 * stop the list animation and switch between the real adapter and a one-row placeholder adapter.
 * Login and logout messages arriving through stateChanged restart loading or clear the list.
 * mIsFirstIn keeps the first load from raising a network toast.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.ui.fragment.base.AbsSingleListFragment;
import com.yz.yazhai.ui.postUtils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsUserListFragment<T> extends AbsSingleListFragment<T> {

	protected String mUserId;
	protected boolean mIsMyzone = false;
	protected String mHintText;

	@Override
	protected View inflatePage(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_list, container, false);
	}

	/**
	 * Builds a SimpleAdapter with exactly one row, mapping the keys "icon" and "hint" to the two
	 * views of item_nodata. The hint text is stored in mHintText.
	 */
	private void initNoDataAdapter() {
		// 1.创建list对象
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		mHintText = getNoDataHintText();

		// 2.设置list对象中的元素
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.loading_anim1);
		map.put("hint", mHintText);
		list.add(map);

		mNodataAdapter = new SimpleAdapter(mActivityHost, list, R.layout.item_nodata, new String[] { "icon", "hint" }, new int[] {
				R.id.iv_item_nodata_icon, R.id.tv_item_nodata_hint });
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// TextUtils.isEmpty treats null as empty, so a missing user_id argument while logged out
		// also counts as the viewer's own zone.
		mUserId = getArguments().getString("user_id");
		if (YazhaiApplication.sIsLogin) {
			if (TextUtils.equals(mUserId, YazhaiApplication.sLocalInfo.getYzid())) {
				mIsMyzone = true;
			} else {
				mIsMyzone = false;
			}
		} else {
			if (TextUtils.isEmpty(mUserId)) {
				mIsMyzone = true;
			} else {
				mIsMyzone = false;
			}
		}

		// The placeholder must exist before it can be attached just below, or later by
		// showSuccessMessage and clearDataAfterLogout.
		initNoDataAdapter();

		// A logged-out viewer has nothing to fetch for their own zone. The placeholder is shown at
		// once with pull-load off, and mIsFirstIn is cleared before the base class runs.
		if (!YazhaiApplication.sIsLogin && mIsMyzone) {
			mIsFirstIn = false;
			mXListView.disablePullLoad();
			mXListView.setAdapter(mNodataAdapter);
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRefresh() {
		getDataFromWeb(Constant.INIT_PAGE_INDEX, Constant.OPERATION_TYPE_REFRESH);
	}

	@Override
	public void onLoadMore() {
		getDataFromWeb(mDataPageIndex, Constant.OPERATION_TYPE_LOAD_MORE);
	}

	/**
	 * Page 1 was just reloaded by the refresh, so the next load-more asks for page 2.
	 */
	protected void clearCacheAfterRefreshing() {
		mDatas.clear();
		mDataPageIndex = 2;
	}

	@Override
	protected abstract void getDataFromWeb(int requestPageIndex, int operationType);

	protected abstract String getNoDataHintText();

	/**
	 * The first failed load only clears mIsFirstIn. Every later failure shows the no_network
	 * toast.
	 */
	protected void showFailMessage() {
		stopListViewAction();
		if (!mIsFirstIn) {
			ToastUtil.showShort(mActivityHost, R.string.no_network);
		}

		if (mIsFirstIn) {
			mIsFirstIn = false;
		}
	}

	/**
	 * When more rows existed before this result, the adapter is only notified. When every row is
	 * new it is attached afresh, which also replaces the placeholder. Example: a first load of 10
	 * rows into an empty list gives size 10, equal to newCount, so setAdapter runs.
	 */
	protected void showSuccessMessage(int newCount, int operationType) {
		stopListViewAction();
		if (operationType == Constant.OPERATION_TYPE_LOAD_MORE && newCount == 0) {
			ToastUtil.showShort(mActivityHost, "歇会儿，抽根烟再来!");
		}
		if (mIsFirstIn) {
			mIsFirstIn = false;
		}

		if (mDatas.size() == 0) {
			mXListView.disablePullLoad();
			mXListView.setAdapter(mNodataAdapter);
		} else {
			mXListView.setPullLoadEnable(this);
			if (mDatas.size() > newCount) {
				mCommonAdapter.notifyDataSetChanged();
			} else {
				mXListView.setAdapter(mCommonAdapter);
			}
		}
	}

	/**
	 * In the viewer's own zone the id becomes the newly logged-in local id, so the refresh fetches
	 * that user's data.
	 */
	private void refreshDataAfterLogin() {
		mIsFirstIn = true;
		if (mIsMyzone) {
			mUserId = YazhaiApplication.sLocalInfo.getYzid();
		}
		mXListView.startRefresh();
	}

	/**
	 * Drops the id and rows, shows the placeholder with pull-load off, and removes the list's move
	 * listener.
	 */
	private void clearDataAfterLogout() {
		mUserId = null;
		mDatas.clear();
		mXListView.disablePullLoad();
		mXListView.setAdapter(mNodataAdapter);
		mXListView.setMoveListener(null);
	}

	@Override
	public void stateChanged(int action, Intent data) {
		switch (action) {
		case Message.MSG_LOGIN:
		// A post-detail message is handled exactly like a login here.
		case Message.MSG_GET_POST_DETAIL:
			refreshDataAfterLogin();
			break;

		// Only the viewer's own zone is cleared on logout. Other users' lists keep their rows.
		case Message.MSG_LOGOUT:
			if (mIsMyzone) {
				clearDataAfterLogout();
			}
			break;
		}
	}
}
