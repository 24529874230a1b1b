/*
 * Shows one user's replies as a paged list: each page is fetched from the network, converted into
 * ReplyCache items and appended to the inherited mDatas list that the adapter draws. newInstance
 * stores the URL, user id, page constants and nickname as arguments, and onActivityCreated reads
 * the nickname back before the inherited setup runs. A successful non-empty page either resets
 * through clearCacheAfterRefreshing (on refresh) or advances mDataPageIndex (on load-more) before
 * appending. Each row's click carries its position, so myOnClick can look up the same item in
 * mDatas and open either the replier's zone or the post.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.entities.reply.ReplyList;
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

public class UserReplyListFragment extends AbsUserListFragment<ReplyCache> {

	//用户昵称，显示评论者是否对自己评论
	String	mNickName;

	@Override
	protected List<ReplyCache> getDataList() {
		return new ArrayList<ReplyCache>();
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// This is read before super.onActivityCreated, so mNickName is already set if the
		// inherited setup triggers getDataFromWeb, which passes it into the reply conversion.
		mNickName = getArguments().getString("nickname");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected CommonAdapter<ReplyCache> getAdapter() {
		return new CommonAdapter<ReplyCache>(mActivityHost, mDatas, R.layout.item_user_replylist) {
			@Override
			public void convert(ViewHolder holder, ReplyCache item, int position) {
				holder.setText(R.id.tv_base_nickname, item.getNickName());
				holder.setImageResource(R.id.iv_base_gender, ListInfoUtil.getSexResId(item.getSex()));
				holder.setText(R.id.tv_base_age, item.getAge());

				String replyContent = item.getReplyContent();
				// Only the two-character prefix "回复" is coloured (span 0 to 2): for "回复xxx: ok",
				// just "回复" gets the nickname colour and the rest keeps the default.
				if (replyContent.startsWith("回复")) {
					SpannableStringBuilder ssb = new SpannableStringBuilder(replyContent);
					ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_info_nickname)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.setText(R.id.tv_item_user_replylist_contents, ssb);
				} else {
					holder.setText(R.id.tv_item_user_replylist_contents, replyContent);
				}

				holder.setText(R.id.tv_user_replylist_repliedcontent, item.getRepliedContent());

				// The position is passed with the shared listener because myOnClick reads the
				// clicked view's tag as an Integer index into mDatas.
				holder.setClickListener(R.id.ll_item_user_replylist, mOnClickListener, position);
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
		HttpRequestUtil.getDataList(mDataUrl, ITEMS_PER_PAGE, String.valueOf(pageIndex), mUserId, new YzRequestCallBack<ReplyList>() {
			@Override
			public void onSuccess(ReplyList respObj) {
				// The nickname is handed to the converter together with the response; the
				// conversion may return null.
				List<ReplyCache> data = DataUti.getReplyCacheList(respObj, true, mNickName);
				// The size stays 0 for a null or empty page. In that case neither the list nor the
				// page index changes, and showSuccessMessage still reports the zero size.
				int size = 0;
				if (data != null) {
					size = data.size();
					if (size > 0) {
						// A refresh calls clearCacheAfterRefreshing and keeps the page index. A
						// load-more instead bumps mDataPageIndex, so the next request asks for the
						// following page.
						if (operationType == Constant.OPERATION_TYPE_REFRESH) {
							clearCacheAfterRefreshing();
						} else {
							mDataPageIndex++;
						}
						mDatas.addAll(data);
						// The scroll listener is attached only once and only when the host is
						// MainActivity. It then hides or shows the bottom view of the fragment
						// tagged "ContentFragment".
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
				// The exception and message are ignored; only the generic failure message is
				// shown.
				showFailMessage();
			}

		});
	}

	/**
	 * 点击事件处理
	 */
	@Override
	protected void myOnClick(View view) {
		// Without a network connection, clicks do nothing.
		if (!checkNet()) {
			return;
		}

		// Any exception, such as a missing tag or a stale position outside mDatas, is printed and
		// the click is dropped.
		try {
			int position = (Integer) view.getTag();
			ReplyCache cache = mDatas.get(position);
			switch (view.getId()) {
			case R.id.ll_base_icon:
				// 用户详情页
				ZoneActivity.actionStart(mActivityHost, cache.getUuid(), cache.getNickName(), cache.getSex());
				break;
			case R.id.ll_item_user_replylist:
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
	 * @param pNickName
	 *            用户昵称
	 */
	public static UserReplyListFragment newInstance(String pDataUrl, String pUserId, String pNickName) {
		// Only "nickname" is read back in this class; the other keys are left in the arguments for
		// the inherited code.
		UserReplyListFragment fragment = new UserReplyListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url_get_data", pDataUrl);
		bundle.putString("user_id", pUserId);
		bundle.putInt("page_tag", Constant.PAGE_USER_REPLY_LIST);
		bundle.putInt("page_data_type", Constant.DATA_TYPE_USER_REPLY);
		bundle.putString("nickname", pNickName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String getNoDataHintText() {
		// mIsMyzone picks between the own-zone wording and the wording for viewing someone else's
		// zone.
		return mIsMyzone ? "还没有人给你评论~" : "还没有人给Ta评论噢~";
	}
}
