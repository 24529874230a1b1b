package com.yz.yazhai.ui.fragment.datalist;

import android.os.Bundle;

import com.yz.share.R;
import com.yz.yazhai.ui.postUtils.ToastUtil;

public class SelectedPostListFragment extends AbsPostListFragment {

	public static SelectedPostListFragment newInstance(String sendUrlDatas) {
		SelectedPostListFragment instance = new SelectedPostListFragment();
		Bundle data = new Bundle();
		data.putString("url_get_data", sendUrlDatas);
		data.putInt("page_tag", 0);
		data.putInt("page_data_type", 1);
		instance.setArguments(data);
		return instance;
	}

	@Override
	protected void showFailMessage() {
		stopListViewAction();
		ToastUtil.showShort(mActivityHost, R.string.no_network);

		if (mIsFirstIn) {
			mIsFirstIn = false;
		}
	}

}
