/*
 * Lists one user's posts. onActivityCreated reads user_id and decides whether this is the viewer's
 * own zone, then builds a placeholder whose hint depends on that answer. When the viewer is logged
 * out it shows that placeholder for their own zone immediately. getUserId exposes the current id,
 * which login replaces and logout clears. stateChanged handles post-detail, login and logout
 * messages itself without calling the parent, so post-detail statistics either trigger a refresh
 * after login or go to handleDatas.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.SimpleAdapter;

import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.entities.DataStatistics;
import com.yz.yazhai.ui.postUtils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPostListFragment extends AbsPostListFragment {
	protected boolean mIsMyzone = false;
	protected String mHintText;
	/**
	 * Starts from the user_id argument. It becomes the local id after a login in the viewer's own
	 * zone, and null after logout.
	 */
	private String mUserId;

	public static UserPostListFragment newInstance(String sendUrlDatas, String userId) {
		UserPostListFragment instance = new UserPostListFragment();
		Bundle data = new Bundle();
		data.putString("url_get_data", sendUrlDatas);
		data.putString("user_id", userId);
		data.putInt("page_tag", Constant.PAGE_USER_POST_LIST);
		data.putInt("page_data_type", Constant.DATA_TYPE_USER_POST);
		instance.setArguments(data);
		return instance;
	}

	/**
	 * Reads mIsMyzone, so it has to run after that flag is set in onActivityCreated.
	 */
	private void initNoDataAdapter() {
		// 1.创建list对象
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String temp = null;
		if (!mIsMyzone) {
			temp = "Ta还没发帖噢~";
		} else {
			temp = "说说你那些叛逆的事儿~";
		}

		// 2.设置list对象中的元素
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.loading_anim1);
		map.put("hint", temp);
		list.add(map);

		mNodataAdapter = new SimpleAdapter(mActivityHost, list, R.layout.item_nodata, new String[] { "icon", "hint" }, new int[] {
				R.id.iv_item_nodata_icon, R.id.tv_item_nodata_hint });
	}

	@Override
	protected String getUserId() {
		return mUserId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This is the viewer's own zone when logged in with a matching id, or when logged out with
		// a null or empty id.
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

		initNoDataAdapter();

		// A logged-out viewer's own zone shows the placeholder at once with pull-load off. This is
		// done before the parent's setup runs.
		if (!YazhaiApplication.sIsLogin && mIsMyzone) {
			mIsFirstIn = false;
			mXListView.disablePullLoad();
			mXListView.setAdapter(mNodataAdapter);
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Shows the no_network toast on every failure, including the first load.
	 */
	@Override
	protected void showFailMessage() {
		stopListViewAction();
		ToastUtil.showShort(mActivityHost, R.string.no_network);

		if (mIsFirstIn) {
			mIsFirstIn = false;
		}
	}

	/**
	 * The placeholder replaces the list when it is empty. Otherwise the adapter is notified if
	 * older rows existed, or attached when every row is new.
	 */
	@Override
	protected void showSuccessMessage(int newCount, int operationType) {
		super.showSuccessMessage(newCount, operationType);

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
	 * The refresh uses the newly logged-in local id in the viewer's own zone, and mIsFirstIn is
	 * set again.
	 */
	private void refreshDataAfterLogin() {
		mIsFirstIn = true;
		if (mIsMyzone) {
			mUserId = YazhaiApplication.sLocalInfo.getYzid();
		}
		mXListView.startRefresh();
	}

	/**
	 * Drops the id and rows, shows the placeholder, disables pull-load and removes the move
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
		DataStatistics dataStatistics;
		switch (action) {
		case Message.MSG_GET_POST_DETAIL:
			// A post-detail message without statistics is ignored. A login flag triggers a
			// refresh, and any other statistics go to handleDatas.
			dataStatistics = (DataStatistics) data.getSerializableExtra("data_statistics");
			if (dataStatistics != null) {
				if (dataStatistics.isLogin()) {
					refreshDataAfterLogin();
				} else {
					handleDatas(dataStatistics);
				}
			}
			break;
		case Message.MSG_LOGIN:
			refreshDataAfterLogin();
			break;

		// Only the viewer's own zone is cleared on logout.
		case Message.MSG_LOGOUT:
			if (mIsMyzone) {
				clearDataAfterLogout();
			}
			break;
		}
	}

}
