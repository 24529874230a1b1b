package com.yz.yazhai.ui.fragment.datalist;

import android.os.Bundle;

public class TopPostListFragment extends AbsPostListFragment {

	public static TopPostListFragment newInstance(String sendUrlDatas) {
		TopPostListFragment instance = new TopPostListFragment();
		Bundle data = new Bundle();
		data.putString("url_get_data", sendUrlDatas);
		data.putInt("page_tag", 1);
		data.putInt("page_data_type", 2);
		instance.setArguments(data);
		return instance;
	}

}
