/*
 * Reuses the zone page to show another user's space. newInstance stores the user id, nickname, sex
 * and page_tag in the arguments, and the overridden hooks read them back. initDatas fills the
 * header with the nickname and with images chosen by sex. initPages builds three lists for that
 * user from the first three entries of mUrlList. Click handling and state messages are replaced by
 * empty methods, so this page neither opens profile editing nor reacts to forwarded messages.
 */
package com.yz.yazhai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.ui.fragment.datalist.UserPostListFragment;
import com.yz.yazhai.ui.fragment.datalist.UserReplyListFragment;
import com.yz.yazhai.ui.fragment.datalist.UserSupportListFragment;
import com.yz.yazhai.ui.fragment.mainpage.ZonePageFragment;

/**
 * 其他用户的空间：与个人空间同样的页面和列表，显示该用户的昵称、性别，不能编辑资料
 */
public class ZoneOtherFragment extends ZonePageFragment {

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
	protected void initDatas() {
		Bundle bundle = getArguments();
		((TextView) mPageView.findViewById(R.id.txt_spacepage_fragment_nickname))
				.setText(bundle.getString("nickname"));
		ImageView ivSex = (ImageView) mPageView.findViewById(R.id.iv_spacepage_fragment_sex);
		ImageView ivHead = (ImageView) mPageView.findViewById(R.id.iv_spacepage_fragment_faceimg);
		View background = mPageView.findViewById(R.id.ll_zone_spacepage_fragment_background);
		// A sex of 0, or a missing value, selects the female icon, female head and zonepage_bg1;
		// any other value selects the male set.
		if (bundle.getInt("sex", 0) == 0) {
			ivSex.setImageResource(R.drawable.icon_gender_girl);
			ivHead.setImageResource(R.drawable.head_female);
			background.setBackgroundResource(R.drawable.zonepage_bg1);
		} else {
			ivSex.setImageResource(R.drawable.icon_gender_man);
			ivHead.setImageResource(R.drawable.head_man);
			background.setBackgroundResource(R.drawable.zonepage_bg2);
		}
		// The sex icon is made visible after either branch, so it shows whenever initDatas runs.
		ivSex.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initPages() {
		Bundle bundle = getArguments();
		String userId = bundle.getString("user_id");

		// The lists are appended in the order of mUrlList entries 0, 1 and 2, so mUrlList needs at
		// least three entries; the reply list also receives the nickname.
		mTabContents.add(UserPostListFragment.newInstance(mUrlList.get(0), userId));
		mTabContents.add(UserReplyListFragment.newInstance(mUrlList.get(1), userId,
				bundle.getString("nickname")));
		mTabContents.add(UserSupportListFragment.newInstance(mUrlList.get(2), userId));
	}

	/** 别人的头像不打开资料编辑 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Every message type is ignored.
	 */
	@Override
	public void stateChanged(int msgType, Intent data) {
	}
}
