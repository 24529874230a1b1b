/*
 * Lists top posts and adds nothing beyond a factory that stores the url, PAGE_TOP_POST_LIST and
 * DATA_TYPE_POST_TOP in the fragment's arguments.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.os.Bundle;

import com.yz.yazhai.constant.Constant;

public class TopPostListFragment extends AbsPostListFragment {

	public static TopPostListFragment newInstance(String sendUrlDatas) {
		TopPostListFragment instance = new TopPostListFragment();
		Bundle data = new Bundle();
		data.putString("url_get_data", sendUrlDatas);
		data.putInt("page_tag", Constant.PAGE_TOP_POST_LIST);
		data.putInt("page_data_type", Constant.DATA_TYPE_POST_TOP);
		instance.setArguments(data);
		return instance;
	}

}
