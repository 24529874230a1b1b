/*
 * Shows the posts a user has liked as a paged list: each page is fetched from the network,
 * converted into SupportCache items and handed to the inherited list through updateData.
 * newInstance stores the URL, user id and page constants as arguments. A successful non-empty page
 * either resets through clearCacheAfterRefreshing (on refresh) or advances mDataPageIndex (on
 * load-more). Clicks carry the row position, so myOnClick can open either the liker's zone or the
 * liked post for the matching item.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.entities.support.SupportCache;
import com.yz.yazhai.entities.support.SupportList;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.activity.ZoneActivity;
import com.yz.yazhai.ui.adapter.CommonAdapter;
import com.yz.yazhai.ui.adapter.ViewHolder;
import com.yz.yazhai.ui.fragment.ContentFragment;
import com.yz.yazhai.ui.postUtils.DataUti;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.ui.postUtils.ListInfoUtil;
import com.yz.yazhai.ui.xlistview.IXMoveListener;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class UserSupportListFragment extends AbsUserListFragment<SupportCache> {

	@Override
	protected List<SupportCache> getDataList() {
		return new ArrayList<SupportCache>();
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected CommonAdapter<SupportCache> getAdapter() {
		return new CommonAdapter<SupportCache>(mActivityHost, mDatas, R.layout.item_supportlist) {
			@Override
			public void convert(ViewHolder holder, SupportCache item, int position) {
				holder.setText(R.id.tv_base_nickname, item.getNickName());
				holder.setImageResource(R.id.iv_base_gender, ListInfoUtil.getSexResId(item.getSex()));
				holder.setText(R.id.tv_base_age, item.getAge());
				// The row text goes into the same view id that the reply list uses for its
				// contents.
				holder.setText(R.id.tv_item_user_replylist_contents, item.getContents());
				holder.setClickListener(R.id.ll_item_supportlist, mOnClickListener, position);
				holder.setClickListener(R.id.ll_base_icon, mOnClickListener, position);
			}
		};
	}

	/**
	 * 从网络获取数据
	 * 
	 * @param pageIndex
	 * @param operationType
	 */
	@Override
	protected void getDataFromWeb(final int pageIndex, final int operationType) {
		HttpRequestUtil.getDataList(mDataUrl, ITEMS_PER_PAGE, String.valueOf(pageIndex), mUserId, new YzRequestCallBack<SupportList>() {
			@Override
			public void onSuccess(SupportList respObj) {
				// Unlike the reply list, no nickname is passed to this conversion; the result can
				// be null.
				List<SupportCache> data = DataUti.getListSupportCache(respObj);
				int size = 0;
				if (data != null) {
					size = data.size();
					if (size > 0) {
						// A refresh resets through clearCacheAfterRefreshing and keeps the index,
						// while a load-more advances mDataPageIndex to request the next page
						// later. A null or empty page changes neither.
						if (operationType == Constant.OPERATION_TYPE_REFRESH) {
							clearCacheAfterRefreshing();
						} else {
							mDataPageIndex++;
						}
						// New items go through updateData rather than being appended straight to
						// mDatas as the reply list does.
						updateData(data);
						// The scroll listener is added once and only under MainActivity. Moving up
						// hides and moving down shows the bottom view of the fragment tagged
						// "ContentFragment".
						if (mActivityHost instanceof MainActivity && !mXListView.isMoveListenerExist()) {
							mXListView.setMoveListener(new IXMoveListener() {

								@Override
								public void onMoveUp() {
									((ContentFragment) mFragmentManager.findFragmentByTag("ContentFragment")).hideBottomView();
								}

								@Override
								public void onMoveDown() {
									((ContentFragment) mFragmentManager.findFragmentByTag("ContentFragment")).showBottomView();
								}
							});
						}
					}
				}
				showSuccessMessage(size, operationType);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The error details are discarded and only the generic failure message is shown.
				showFailMessage();
			}

		});
	}

	/**
	 * 点击事件处理
	 */
	@Override
	protected void myOnClick(View view) {
		// Clicks are ignored while there is no network connection.
		if (!checkNet()) {
			return;
		}

		try {
			// This relies on the position that convert registered with the listener being stored
			// as the view tag. A missing tag or an index outside mDatas throws and is caught
			// below.
			int position = (Integer) view.getTag();
			SupportCache cache = mDatas.get(position);
			switch (view.getId()) {
			case R.id.ll_base_icon:
				// 用户详情页
				ZoneActivity.actionStart(mActivityHost, cache.getUuid(), cache.getNickName(), cache.getSex());
				break;
			case R.id.ll_item_supportlist:
				// 跳转到相应的动态
				openPostDetail(cache.getPostId());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * new实例,同时保存相关数据
	 * 
	 * @param pDataUrl
	 *            获取网络数据的接口
	 * @param pUserId
	 *            用户id
	 */
	public static UserSupportListFragment newInstance(String pDataUrl, String pUserId) {
		// There is no nickname argument, because this list's conversion does not use one.
		UserSupportListFragment fragment = new UserSupportListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url_get_data", pDataUrl);
		bundle.putString("user_id", pUserId);
		bundle.putInt("page_tag", Constant.PAGE_USER_SUPPORT_LIST);
		bundle.putInt("page_data_type", Constant.DATA_TYPE_USER_SUPPORT);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String getNoDataHintText() {
		// mIsMyzone selects the own-zone wording or the wording for viewing another user's zone.
		return mIsMyzone ? "你还没有点过赞~" : "Ta还没有点过赞噢~";
	}
}
