/*
 * Lists selected posts; newInstance stores the url, page tag and data type.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.os.Bundle;

import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.ui.postUtils.ToastUtil;

public class SelectedPostListFragment extends AbsPostListFragment {

	public static SelectedPostListFragment newInstance(String sendUrlDatas) {
		SelectedPostListFragment instance = new SelectedPostListFragment();
		Bundle data = new Bundle();
		data.putString("url_get_data", sendUrlDatas);
		data.putInt("page_tag", Constant.PAGE_SELECT_POST_LIST);
		data.putInt("page_data_type", Constant.DATA_TYPE_POST_SELECT);
		instance.setArguments(data);
		return instance;
	}

	/**
	 * Stops the list animation and shows the no_network toast on every failure, the first load
	 * included, then clears mIsFirstIn.
	 */
	@Override
	protected void showFailMessage() {
		stopListViewAction();
		ToastUtil.showShort(mActivityHost, R.string.no_network);

		if (mIsFirstIn) {
			mIsFirstIn = false;
		}
	}

}
