package com.yz.yazhai.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.ui.fragment.base.AbsMultipleListsFragment;
import com.yz.yazhai.ui.fragment.datalist.UserPostListFragment;
import com.yz.yazhai.ui.fragment.datalist.UserReplyListFragment;
import com.yz.yazhai.ui.fragment.datalist.UserSupportListFragment;
import com.yz.yazhai.ui.view.CircleImageView;
import com.yz.yazhai.utils.HttpUrls;

import java.util.Arrays;

/**
 * 其他用户的空间：原创、评论、喜欢
 */
public class ZoneOtherFragment extends AbsMultipleListsFragment {

	private CircleImageView m_ivHead;
	private ImageView m_ivSex;
	private TextView m_txtNickname;
	private LinearLayout m_llBackground;

	public static ZoneOtherFragment newInstance(String userId, String nickname, int sex) {
		ZoneOtherFragment fgmt = new ZoneOtherFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page_tag", 2);
		bundle.putString("user_id", userId);
		bundle.putString("nickname", nickname);
		bundle.putInt("sex", sex);
		fgmt.setArguments(bundle);
		return fgmt;
	}

	@Override
	protected View inflatePage(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_space, container, false);
	}

	@Override
	protected void initViews() {
		m_ivHead = (CircleImageView) mPageView
				.findViewById(R.id.iv_spacepage_fragment_faceimg);
		m_ivSex = (ImageView) mPageView
				.findViewById(R.id.iv_spacepage_fragment_sex);
		m_txtNickname = (TextView) mPageView
				.findViewById(R.id.txt_spacepage_fragment_nickname);
		m_llBackground = (LinearLayout) mPageView
				.findViewById(R.id.ll_zone_spacepage_fragment_background);
	}

	@Override
	protected void initDatas() {
		Bundle bundle = getArguments();
		m_txtNickname.setText(bundle.getString("nickname"));
		if (bundle.getInt("sex", 0) == 0) {
			m_ivSex.setImageResource(R.drawable.icon_gender_girl);
			m_ivHead.setImageResource(R.drawable.head_female);
			m_llBackground.setBackgroundResource(R.drawable.zonepage_bg1);
		} else {
			m_ivSex.setImageResource(R.drawable.icon_gender_man);
			m_ivHead.setImageResource(R.drawable.head_man);
			m_llBackground.setBackgroundResource(R.drawable.zonepage_bg2);
		}
		m_ivSex.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setUrlList() {
		mUrlList = Arrays.asList(new String[] {
				HttpUrls.URL_GET_USER_POSTLIST,
				HttpUrls.URL_GET_USER_REPLY_LIST,
				HttpUrls.URL_GET_USER_SUPPORT_LIST });
	}

	@Override
	protected void setIndicatorTitles() {
		mTitles = Arrays.asList(new String[] { "原创", "评论", "喜欢" });
	}

	@Override
	protected void initPages() {
		Bundle bundle = getArguments();
		String userId = bundle.getString("user_id");

		mTabContents.add(UserPostListFragment.newInstance(mUrlList.get(0), userId));
		mTabContents.add(UserReplyListFragment.newInstance(mUrlList.get(1), userId,
				bundle.getString("nickname")));
		mTabContents.add(UserSupportListFragment.newInstance(mUrlList.get(2), userId));
	}

	@Override
	public void stateChanged(int msgType, Intent data) {
	}

	@Override
	protected void setTabColor() {
		mIndicator.setTabColor(Color.WHITE);
	}
}
