/*
 * Shows the user's profile header (sex icon, background, nickname, comment, age and avatar) above
 * three tabs for the user's posts, replies and likes. Profile data comes from
 * YazhaiApplication.sUser. When the user is logged in but sUser is null, query fetches it over
 * HTTP and calls setData on success. The first time, setData picks a background, stores it as a
 * 1-based verif and sends it with updateBg. stateChanged refreshes the header and forwards
 * messages to the tabs, and tapping the avatar opens the editor or the login screen.
 */
package com.yz.yazhai.ui.fragment.mainpage;

import com.yz.yazhai.utils.HttpUrls;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.entities.DataStatistics;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.UserBaseInfo;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.entities.UserExtendInfo;
import com.yz.yazhai.ui.activity.EditorInfoActivity;
import com.yz.yazhai.ui.activity.LoginActivity;
import com.yz.yazhai.ui.fragment.base.AbsMultipleListsFragment;
import com.yz.yazhai.ui.fragment.datalist.UserPostListFragment;
import com.yz.yazhai.ui.fragment.datalist.UserReplyListFragment;
import com.yz.yazhai.ui.fragment.datalist.UserSupportListFragment;
import com.yz.yazhai.ui.postUtils.TimeAndDateUtil;
import com.yz.yazhai.ui.view.CircleImageView;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.io.File;
import java.util.Arrays;

public class ZonePageFragment extends AbsMultipleListsFragment implements
		View.OnClickListener {

	@Override
	protected View inflatePage(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_space, container, false);
	}

	/**
	 * Does nothing when logged out, so the views keep whatever they already show.
	 */
	@Override
	protected void initDatas() {
		if (YazhaiApplication.sIsLogin) {
			if (YazhaiApplication.sUser == null) {
				query();
			} else {
				setData();
			}
		}
	}

	/**
	 * Requires a non-null sUser and views already bound by initViews.
	 */
	public void setData() {

		UserBaseInfo baseInfo = YazhaiApplication.sUser.getBaseInfo();
		int sex = baseInfo.getSex();
		// A sex of 0 gets the girl icon. Any other value gets the man icon.
		if (sex == 0) {
			m_ivSex.setImageResource(R.drawable.icon_gender_girl);
		} else {
			m_ivSex.setImageResource(R.drawable.icon_gender_man);
		}
		m_ivSex.setVisibility(View.VISIBLE);

		int[] bmpValues = { R.drawable.zonepage_bg1, R.drawable.zonepage_bg2,
				R.drawable.zonepage_bg3, R.drawable.zonepage_bg4 };

		UserExtendInfo extendInfo = YazhaiApplication.sUser.getExtendInfo();
		// A verif of 0, or no extend info at all, means no background has been chosen yet.
		// Otherwise verif is a 1-based index into bmpValues.
		if (extendInfo == null || extendInfo.getVerif() == 0) {
			if (extendInfo == null) {
				extendInfo = new UserExtendInfo();
				YazhaiApplication.sUser.setExtendInfo(extendInfo);
			}
			// Female users always get the first background, stored as 1.
			if (sex == 0) {
				m_llBackground.setBackgroundResource(bmpValues[0]);
				extendInfo.setVerif(1);
				updateBg(1);
			} else {
				// pick one of the last three backgrounds at random
				int verif = (int) (Math.random() * 3.0) + 1;
				// Math.random() lies in [0,1), so scaling by 3 and casting gives 0–2, and adding 1
				// gives 1–3. For example, 0.7 becomes 2, which shows zonepage_bg3 and stores verif
				// 3.
				m_llBackground.setBackgroundResource(bmpValues[verif]);
				extendInfo.setVerif(verif + 1);
				updateBg(verif + 1);
			}
		} else {
			// Converts the stored 1-based verif back to an array index, so verif must be between 1
			// and 4.
			m_llBackground.setBackgroundResource(bmpValues[extendInfo
					.getVerif() - 1]);
		}

		m_txtNickname.setText(baseInfo.getNickname());
		m_txtComment.setText(baseInfo.getComment());
		m_txtAge.setText(TimeAndDateUtil.getAge(baseInfo.getBirth(), "-"));


		// With no avatar, a default head is chosen by sex, as for the icon.
		if (TextUtils.isEmpty(baseInfo.getFaceimg())) {
			if (sex == 0) {
				m_ivHead.setImageResource(R.drawable.head_female);
			} else {
				m_ivHead.setImageResource(R.drawable.head_man);
			}
		} else {
			// faceimg is first treated as a local file path. If no such file exists, the same
			// string goes to the image loader.
			String faceImg = baseInfo.getFaceimg();
			File file = new File(faceImg);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory
						.decodeFile(faceImg);
				m_ivHead.setImageBitmap(bitmap);
			} else {
				YazhaiApplication.sUImageLoader.displayImage(
						baseInfo.getFaceimg(), m_ivHead);
			}
		}
	}

	/**
	 * Runs setData only inside the success callback, and only when code is 1. A null entity goes
	 * to onFailure, which does nothing, so failures leave the header unchanged.
	 */
	private void query() {
		HttpUtil.query(new YzRequestCallBack<UserEntity>() {

			@Override
			public void onFailure(HttpException e, String msg) {
			}

			@Override
			public void onSuccess(UserEntity entity) {
				if (entity == null) {
					onFailure(null, null);
					return;
				}
				if (entity.getCode() == 1) {
					YazhaiApplication.setUser(entity);
					setData();
				}
			}
		});
	}

	/**
	 * The result is ignored either way, because the local verif has already been set before this
	 * call.
	 */
	public void updateBg(int bgId) {
		HttpUtil.updateBg(bgId, new YzRequestCallBack<ResultEntity>() {

			@Override
			public void onFailure(HttpException e, String msg) {

			}

			@Override
			public void onSuccess(ResultEntity entity) {

			}

		});
	}

	public static ZonePageFragment newInstance() {
		ZonePageFragment fgmt = new ZonePageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page_tag", Constant.PAGE_ZONE);
		fgmt.setArguments(bundle);
		return fgmt;
	}

	private CircleImageView m_ivHead;
	private ImageView m_ivSex;
	private TextView m_txtNickname;
	private TextView m_txtComment;
	private TextView m_txtAge;
	private LinearLayout m_llBackground;

	@Override
	protected void initViews() {
		m_ivHead = (CircleImageView) mPageView
				.findViewById(R.id.iv_spacepage_fragment_faceimg);
		m_ivHead.setOnClickListener(this);

		m_ivSex = (ImageView) mPageView
				.findViewById(R.id.iv_spacepage_fragment_sex);

		m_txtNickname = (TextView) mPageView
				.findViewById(R.id.txt_spacepage_fragment_nickname);
		m_txtAge = (TextView) mPageView
				.findViewById(R.id.txt_spacepage_fragment_age);
		m_txtComment = (TextView) mPageView
				.findViewById(R.id.txt_spacepage_fragment_comment);
		m_llBackground = (LinearLayout) mPageView
				.findViewById(R.id.ll_zone_spacepage_fragment_background);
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

	/**
	 * yzid stays null when logged out and is passed to all three tabs as is.
	 */
	@Override
	protected void initPages() {		
		String yzid = null;
		if (YazhaiApplication.sIsLogin) {
			yzid = YazhaiApplication.sLocalInfo.getYzid();
		}

		UserPostListFragment myPostFragment = UserPostListFragment.newInstance(
				mUrlList.get(0), yzid);
		mTabContents.add(myPostFragment);

		UserReplyListFragment myReplyFragment = UserReplyListFragment
				.newInstance(mUrlList.get(1), yzid, "你");
		mTabContents.add(myReplyFragment);

		UserSupportListFragment userSuppportFragment = UserSupportListFragment
				.newInstance(mUrlList.get(2), yzid);
		mTabContents.add(userSuppportFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A logged-in user goes to the profile editor. Otherwise the login screen is started for a
		// result, with MSG_LOGIN as the request code.
		case R.id.iv_spacepage_fragment_faceimg:
			if (YazhaiApplication.sIsLogin) {
				EditorInfoActivity.actionStart(mActivityHost);
			} else {
				LoginActivity.actionStartForResult(mActivityHost, Message.MSG_LOGIN);
			}
			break;
		}
	}

	/**
	 * Resets the text, sex icon and avatar but leaves the background and verif as they are.
	 */
	private void clearDataAfterLogout() {
		m_ivSex.setVisibility(View.GONE);
		m_txtNickname.setText(null);
		m_txtComment.setText(null);
		m_txtAge.setText(null);
		m_ivHead.setImageResource(R.drawable.head_man);
	}

	private void sendMsgToAllPages(int msgType, Intent data) {
		int size = mTabContents.size();
		for (int i = 0; i < size; i++) {
			mTabContents.get(i).stateChanged(msgType, data);
		}
	}

	@Override
	public void stateChanged(int msgType, Intent data) {
		switch (msgType) {
		// The header is refreshed before the tabs hear about the login. On logout, the tabs are
		// told first and then the header is cleared.
		case Message.MSG_LOGIN:		
			initDatas();
			sendMsgToAllPages(msgType, data);
			break;
		case Message.MSG_LOGOUT:
			sendMsgToAllPages(msgType, data);
			clearDataAfterLogout();			
			break;
		case Message.MSG_CHANGE_PERSONAL_INFO:
			initDatas();
			break;
		// data is dereferenced here, so this message must carry an Intent. Logged-in statistics
		// refresh the header and every tab, and otherwise only the user post list tab is notified.
		case Message.MSG_GET_POST_DETAIL:
			DataStatistics statistics = (DataStatistics) data.getSerializableExtra("data_statistics");
			if (null != statistics) {				
				if(statistics.isLogin()) {
					initDatas();
					sendMsgToAllPages(msgType, data);
				} else {
					mTabContents.get(Constant.PAGE_USER_POST_LIST).stateChanged(msgType, data);
				}
			}
			break;
		}
	}

	/**
	 * Tabs on this page are drawn in white.
	 */
	@Override
	protected void setTabColor() {
		mIndicator.setTabColor(Color.WHITE);
		
	}
}
