/*
 * Shows system messages as a list. It requests pages through getSysInfo, converts them to
 * PostCache rows and stores them in mDaoPostCache before handing them to updateData. Each row
 * shows a read or unread icon and title color, and tapping a row opens post detail for its id. A
 * one-row placeholder adapter, built before the view is created, is attached whenever mDatas is
 * empty. A refresh replaces the cached rows, while a load-more appends them and advances
 * mDataPageIndex.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostList;
import com.yz.yazhai.ui.adapter.CommonAdapter;
import com.yz.yazhai.ui.adapter.ViewHolder;
import com.yz.yazhai.ui.postUtils.DataUti;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.ui.postUtils.NetUtil;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysMsgFragment extends AbsPostListFragment {

	public static SysMsgFragment newInstance(String sendUrlDatas) {
		SysMsgFragment instance = new SysMsgFragment();
		Bundle data = new Bundle();
		data.putString("url_get_data", sendUrlDatas);
		data.putInt("page_tag", Constant.PAGE_SYSTEM_MSG);
		data.putInt("page_data_type", Constant.DATA_TYPE_SYSTEM_MSG);
		instance.setArguments(data);
		return instance;
	}

	/**
	 * The placeholder is built before the base view creation, so it exists before any load result
	 * arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initNoDataAdapter();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Stops both the refresh and load-more animations, whichever one is running.
	 */
	@Override
	protected void stopListViewAction() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	private void initNoDataAdapter() {
		// 1.创建list对象
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// 2.设置list对象中的元素
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.loading_anim1);
		map.put("hint", "还没有系统消息噢~");
		list.add(map);

		mNodataAdapter = new SimpleAdapter(mActivityHost, list, R.layout.item_nodata, new String[] { "icon", "hint" }, new int[] {
				R.id.iv_item_nodata_icon, R.id.tv_item_nodata_hint });
	}

	@Override
	protected CommonAdapter<PostCache> getAdapter() {
		// Binds rows from mDatas into item_system_info.
		return new CommonAdapter<PostCache>(mActivityHost, mDatas, R.layout.item_system_info) {

			@Override
			public void convert(ViewHolder holder, PostCache postCache, int position) {
				// A null row leaves the recycled views as they were.
				if (postCache == null) {
					return;
				}

				// The icon reads as read only when getBeReaded is 1. The title below uses the
				// normal color only when it is 0.
				if (postCache.getBeReaded() == 1) {
					holder.setImageResource(R.id.iv_item_system_info_icon, R.drawable.icon_system_info_read);
				} else {
					holder.setImageResource(R.id.iv_item_system_info_icon, R.drawable.icon_system_info_unread);
				}

				holder.setText(R.id.tv_item_system_info_title, postCache.getTitle());

				if (postCache.getBeReaded() == 0) {
					holder.setTextColor(R.id.tv_item_system_info_title, mPostTitleColorNormal);
				} else {
					holder.setTextColor(R.id.tv_item_system_info_title, mPostTitleColorReaded);
				}

				holder.setText(R.id.tv_item_system_info_time, postCache.getCreateTime());
				// myOnClick expects the clicked view's tag to hold this row's Integer position.
				holder.setClickListener(R.id.ll_item_system_info, mOnClickListener, position);
			}
		};
	}

	@Override
	protected void getDataFromWeb(final int requestPageIndex, final int operationType) {
		HttpRequestUtil.getSysInfo(ITEMS_PER_PAGE, requestPageIndex, "", new YzRequestCallBack<PostList>() {

			@Override
			public void onSuccess(PostList postList) {
				// newCount stays 0 when the conversion gives null or no rows, and
				// showSuccessMessage still runs, so an empty load-more raises its toast. A null
				// postList is reported as a failure.
				int newCount = 0;
				if (postList != null) {
					List<PostCache> newData = DataUti.getPostCacheList(postList.getPostList(), mDataType);
					if (newData != null) {
						newCount = newData.size();
						if (newCount > 0) {
							// A refresh that returns zero rows skips the clear, so the old rows
							// stay on screen.
							if (operationType == Constant.OPERATION_TYPE_REFRESH) {
								clearCacheAfterRefreshing(newData);
							} else {
								// The page index advances only on a non-empty load-more, so an
								// empty page is requested again next time.
								mDataPageIndex++;
								mDaoPostCache.addAll(newData);
							}
							updateData(newData);
						}
					}
					showSuccessMessage(newCount, operationType);
				} else {
					showFailMessage();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showFailMessage();
			}
		});
	}

	@Override
	protected void showSuccessMessage(int newCount, int operationType) {
		// After the inherited handling, the placeholder is attached with pull-load off when there
		// are no rows. Otherwise the adapter is notified if older rows existed, or attached when
		// every row is new.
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

	@Override
	protected void myOnClick(View view) {
		// An offline tap only shows the no_network toast.
		if (!NetUtil.checkNet(mActivityHost)) {
			ToastUtil.showShort(mActivityHost, R.string.no_network);
			return;
		}
		int position = (Integer) view.getTag();

		// The lookup sits inside the try block, so a stale tag position outside mDatas is caught
		// and printed rather than crashing. Only taps on ll_item_system_info open the post detail.
		try {
			PostCache postCache = mDatas.get(position);
			switch (view.getId()) {
			case R.id.ll_item_system_info:
				String postId = postCache.getPostId();
				openPostDetail(postId);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
