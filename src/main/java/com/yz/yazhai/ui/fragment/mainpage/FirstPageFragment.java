/*
 * Builds the first main page as three tabbed post lists (selected, top, newest), each given the
 * URL at its own position in mUrlList, and routes state messages to those tabs. Login, logout and
 * post-detail messages go to every tab. A new post switches the pager to the newest tab and
 * notifies only that tab, and post completion notifies that tab without switching.
 */
package com.yz.yazhai.ui.fragment.mainpage;

import com.yz.yazhai.utils.HttpUrls;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.ui.fragment.base.AbsMultipleListsFragment;
import com.yz.yazhai.ui.fragment.datalist.NewestPostListFragment;
import com.yz.yazhai.ui.fragment.datalist.SelectedPostListFragment;
import com.yz.yazhai.ui.fragment.datalist.TopPostListFragment;

import java.util.Arrays;

public class FirstPageFragment extends AbsMultipleListsFragment {

	@Override
	protected View inflatePage(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_indicator, container, false);
	}

	/**
	 * The arguments carry page_tag 0 for this page.
	 */
	public static FirstPageFragment newInstance() {
		FirstPageFragment fRecommondFragment = new FirstPageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page_tag", 0);
		fRecommondFragment.setArguments(bundle);
		return fRecommondFragment;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initDatas() {

	 }

	@Override
	protected void setUrlList() {
		// The order here sets which tab gets which URL: initPages reads indexes 0, 1 and 2, and
		// the titles follow the same order.
		mUrlList = Arrays
				.asList(new String[] {
						HttpUrls.URL_GET_SELECT_POSTLIST,
						HttpUrls.URL_GET_TOP_POSTLIST,
						HttpUrls.URL_GET_NEWEST_POSTLIST
						});
		
	}

	@Override
	protected void setIndicatorTitles() {
		mTitles =Arrays.asList(new String[]{"精选","排行","最新"}) ;
	}

	/**
	 * Reads mUrlList by index, so setUrlList must already have filled it. The order of the add
	 * calls sets each tab's pager position.
	 */
	@Override
	protected void initPages() {

		SelectedPostListFragment excellenFragment = SelectedPostListFragment
				.newInstance(mUrlList.get(0));

		mTabContents.add(excellenFragment);

		TopPostListFragment hotFragment = TopPostListFragment
				.newInstance(mUrlList.get(1));

		mTabContents.add(hotFragment);

		NewestPostListFragment newestFragment = NewestPostListFragment
				.newInstance(mUrlList.get(2));

		mTabContents.add(newestFragment);


	}

	/**
	 * Forwards the message to every tab in position order.
	 */
	private void sendMsgToAllPages(int msgType, Intent data) {
		int size = mTabContents.size();
		for (int i = 0; i < size; i++) {
			mTabContents.get(i).stateChanged(msgType, data);
		}
	}

	@Override
	public void stateChanged(int msgType, Intent data) {
		switch (msgType) {
		case Message.MSG_LOGIN:
		case Message.MSG_LOGOUT:
		case Message.MSG_GET_POST_DETAIL:
			sendMsgToAllPages(msgType, data);
			break;
		// PAGE_NEWEST_POST_LIST serves as both the pager index and the list index, so it must
		// match the position where initPages added the newest list. Message types not listed here
		// are ignored.
		case Message.MSG_POST:
			mViewPager.setCurrentItem(Constant.PAGE_NEWEST_POST_LIST);
			mTabContents.get(Constant.PAGE_NEWEST_POST_LIST).stateChanged(msgType, data);
			break;
		case Message.MSG_POST_COMPLETED:
			mTabContents.get(Constant.PAGE_NEWEST_POST_LIST).stateChanged(msgType, data);
			break;
		}
	}
}
