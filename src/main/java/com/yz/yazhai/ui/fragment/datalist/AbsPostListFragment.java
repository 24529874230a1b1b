/*
 * Shows a paged list of posts. Each page comes from a web request when the network is up, and from
 * a local cache kept per data type when it is not. Pages fetched from the net are written into
 * that cache: a refresh replaces the cached rows for this data type, and a load-more appends to
 * them. The adapter binds each PostCache to a row and tags its click areas with the row position.
 * myOnClick reads that tag back to pick the post, then opens its detail, likes it, replies,
 * forwards it, opens the author's zone, or resends a locally stored post. Results from other
 * screens arrive through stateChanged, which either reloads the list or patches the counts on the
 * visible row.
 */
package com.yz.yazhai.ui.fragment.datalist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.db.BaseDao;
import com.yz.yazhai.entities.DataStatistics;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostList;
import com.yz.yazhai.entities.post.PostNew;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.activity.LoginActivity;
import com.yz.yazhai.ui.activity.ZoneActivity;
import com.yz.yazhai.ui.adapter.CommonAdapter;
import com.yz.yazhai.ui.adapter.ViewHolder;
import com.yz.yazhai.ui.dialog.ShareDialog;
import com.yz.yazhai.ui.fragment.ContentFragment;
import com.yz.yazhai.ui.fragment.base.AbsSingleListFragment;
import com.yz.yazhai.ui.postUtils.DataUti;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.ui.postUtils.ListInfoUtil;
import com.yz.yazhai.ui.postUtils.NetUtil;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.ui.xlistview.IXMoveListener;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbsPostListFragment extends AbsSingleListFragment<PostCache> {

	/**
	 * Both colors are resolved once in onActivityCreated; convert picks one per row from the
	 * post's beReaded flag.
	 */
	protected int mPostTitleColorReaded;
	protected int mPostTitleColorNormal;
	protected static List<String> sListPostReaded;
	// 加载数据的源的标志位
	// true 从网络加载数据
	// false 从本地数据库加载数据
	protected boolean mIsLoadingDataFromNet = true;

	/**
	 * One table serves every list type; rows are told apart by the "dataType" column, which
	 * getLocalData and clearCacheAfterRefreshing filter on.
	 */
	protected BaseDao<PostCache> mDaoPostCache;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// These fields are assigned before the super call, so anything the base class runs from
		// onActivityCreated already sees the colors and the DAO.
		mPostTitleColorNormal = mActivityHost.getResources().getColor(R.color.post_title);
		mPostTitleColorReaded = mActivityHost.getResources().getColor(R.color.post_title_readed);
		mDaoPostCache = YazhaiApplication.sDBManager.getDao(PostCache.class);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected View inflatePage(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_list, container, false);
	}

	@Override
	protected List<PostCache> getDataList() {
		return new ArrayList<>();
	}

	@Override
	protected CommonAdapter<PostCache> getAdapter() {
		return new CommonAdapter<PostCache>(mActivityHost, mDatas, R.layout.item_postlist) {

			@Override
			public void convert(ViewHolder holder, PostCache data, int position) {
				if (data != null) {
					holder.setText(R.id.tv_base_nickname, data.getNickname());
					holder.setImageResource(R.id.iv_base_gender, ListInfoUtil.getSexResId(data.getSex()));
					holder.setText(R.id.tv_base_age, data.getAge());
					String imgUrl = data.getImgUrl();

					// The row is first reset to the placeholder and the static image view, so it
					// starts from a known state whatever was bound to it before.
					holder.setImageResource(R.id.iv_item_postlist_pic, R.drawable.icon_loading);
					holder.showView(R.id.iv_item_postlist_pic);
					holder.hideView(R.id.gif);
					if (!TextUtils.isEmpty(imgUrl)) {
						holder.setImageResource(R.id.iv_item_postlist_pic, R.drawable.icon_loading);
						if (data.getDataSource() == Constant.DATA_SOURCE_NET) {
							// A URL ending in "gif" switches the row to the gif view. The static
							// image is still loaded by the next call, but it stays hidden.
							if (imgUrl.endsWith("gif")) {// gif support
								holder.setGifByUrl(R.id.gif, imgUrl);
								holder.hideView(R.id.iv_item_postlist_pic);
								holder.showView(R.id.gif);
							}
							holder.setImageByUrl(R.id.iv_item_postlist_pic, imgUrl, R.drawable.icon_loading);
						} else {
							// Posts with a local data source keep a file path here instead of a
							// URL.
							holder.setImageByLoacalPath(R.id.iv_item_postlist_pic, imgUrl);
						}
					}

					// The posting hint appears only on local, unsent posts: isPosting 1 shows that
					// sending is in progress, and any other value invites a tap to resend.
					if (data.getDataSource() == Constant.DATA_SOURCE_NET) {
						holder.hideView(R.id.tv_item_postlist_posting_hint);
					} else {
						holder.showView(R.id.tv_item_postlist_posting_hint);
						if (data.getIsPosting() == 1) {
							holder.setText(R.id.tv_item_postlist_posting_hint, "正在发送...");
						} else {
							holder.setText(R.id.tv_item_postlist_posting_hint, "点击重发");
						}
					}
					holder.setText(R.id.tv_item_user_replylist_contents, data.getTitle());
					if (data.getBeReaded() == 0) {
						holder.setTextColor(R.id.tv_item_user_replylist_contents, mPostTitleColorNormal);
					} else {
						holder.setTextColor(R.id.tv_item_user_replylist_contents, mPostTitleColorReaded);
					}
					if (data.getIsSupport() == 1) {
						holder.setImageResource(R.id.iv_item_postlist_support, R.drawable.icon_support);
					} else {
						holder.setImageResource(R.id.iv_item_postlist_support, R.drawable.icon_unsupport);
					}
					holder.setText(R.id.tv_item_postlist_supports, data.getSupportNumber() + "");
					holder.setText(R.id.tv_item_postlist_comments, data.getReplyNumber() + "");
					holder.setText(R.id.tv_item_postlist_transponds, data.getSendNumber() + "");

					// The whole-item area gets a String tag while the other areas get an Integer
					// position. For example, position 3 gives "item3". myOnClick parses both
					// forms, and handleDatas finds the row view by this same string.
					holder.setClickListener(R.id.ll_item_postlist, mOnClickListener, "item" + position);
					holder.setClickListener(R.id.ll_item_postlist_support, mOnClickListener, position);
					holder.setClickListener(R.id.ll_item_postlist_comment, mOnClickListener, position);
					holder.setClickListener(R.id.ll_item_postlist_transpond, mOnClickListener, position);
					holder.setClickListener(R.id.ll_base_icon, mOnClickListener, position);
				}
			}
		};
	}

	@Override
	public void onRefresh() {
		// The result is stored in the field, so later onLoadMore calls keep the source chosen by
		// the most recent refresh.
		mIsLoadingDataFromNet = NetUtil.checkNet(mActivityHost);
		if (mIsLoadingDataFromNet) {
			getDataFromWeb(Constant.INIT_PAGE_INDEX, Constant.OPERATION_TYPE_REFRESH);
		} else {
			// When offline after the first entry, the current list is kept and only the no-network
			// toast is shown. Only the first entry falls back to reading the cache.
			if (!mIsFirstIn) {
				showFailMessage();
				return;
			}
			new LoadDatasTask().execute(Constant.OPERATION_TYPE_REFRESH);
		}
	}

	/**
	 * Reads one cached page on a background thread and hands back {row count, operation type}. The
	 * rows themselves travel in mLoadedDatas to onPostExecute, which adds them to the list on the
	 * main thread.
	 */
	class LoadDatasTask extends AsyncTask<Integer, Void, Integer[]> {
		// 后台读出的缓存, 在主线程加入列表
		private List<PostCache> mLoadedDatas;

		@Override
		protected Integer[] doInBackground(Integer... params) {
			Integer[] dataResult = new Integer[2];
			List<PostCache> postDataBeans = null;
			switch (params[0]) {
			case Constant.OPERATION_TYPE_REFRESH:
				postDataBeans = getLocalData(mDataType, Constant.INIT_PAGE_INDEX);
				break;
			case Constant.OPERATION_TYPE_LOAD_MORE:
				postDataBeans = getLocalData(mDataType, mDataPageIndex);
				break;
			}
			// The count stays 0 when the DAO returns null or the operation type matches neither
			// case, so onPostExecute adds nothing.
			int length = 0;
			if (postDataBeans != null) {
				length = postDataBeans.size();
				mLoadedDatas = postDataBeans;
			}
			dataResult[0] = length;
			dataResult[1] = params[0];
			return dataResult;

		}

		@Override
		protected void onPostExecute(Integer[] result) {
			super.onPostExecute(result);
			// The page index moves forward only when rows came back, so an empty page is asked for
			// again on the next load-more.
			if (result[0] > 0) {
				mDatas.addAll(mLoadedDatas);
				mDataPageIndex++;
			}
			mCommonAdapter.notifyDataSetChanged();
			showSuccessMessage(result[0], result[1]);

		}

	}

	@Override
	public void onLoadMore() {
		if (mIsLoadingDataFromNet) {
			getDataFromWeb(mDataPageIndex, Constant.OPERATION_TYPE_LOAD_MORE);
		} else {
			new LoadDatasTask().execute(Constant.OPERATION_TYPE_LOAD_MORE);
		}
	}

	protected List<PostCache> getLocalData(int type, int page) {
		// The data type is passed as a string because it is compared against the "dataType"
		// column.
		return mDaoPostCache.getPageList("dataType", "" + type, page);
	}

	protected String getUserId() {
		// Returns null here; an override changes the user id sent with every page request in
		// getDataFromWeb.
		return null;
	}

	protected void clearCacheAfterRefreshing(List<PostCache> datas) {
		mDatas.clear();
		// Sets the next page to 2 directly rather than incrementing it. The cached rows for this
		// data type are replaced by the fresh page, and later load-mores append after it.
		mDataPageIndex = 2;
		mDaoPostCache.deleteAll("dataType", mDataType + "");
		mDaoPostCache.addAll(datas);
	}

	protected void showFailMessage() {
		stopListViewAction();
		// A failure on the first entry shows no toast; it only clears the first-entry flag, so any
		// later failure is reported.
		if (!mIsFirstIn) {
			ToastUtil.showShort(mActivityHost, R.string.no_network);
		}
		if (mIsFirstIn) {
			mIsFirstIn = false;
		}
	}

	/**
	 * Always stops the list's refresh or load animation and clears the first-entry flag. A toast
	 * appears only when a load-more returns zero rows.
	 */
	protected void showSuccessMessage(int dataSize, int loadingDataType) {
		stopListViewAction();
		if (mIsFirstIn) {
			mIsFirstIn = false;
		}
		// 加载更多时没有新数据
		if (loadingDataType == Constant.OPERATION_TYPE_LOAD_MORE) {
			if (dataSize == 0) {
				ToastUtil.showShort(mActivityHost, "歇会儿，抽根烟再来!");
			}
		}
	}

	@Override
	protected void getDataFromWeb(final int page, final int actionType) {
		// The page number is sent as a string together with ITEMS_PER_PAGE and the optional user
		// id from getUserId.
		HttpRequestUtil.getDataList(mDataUrl, ITEMS_PER_PAGE, page + "", getUserId(), new YzRequestCallBack<PostList>() {
			@Override
			public void onSuccess(PostList result) {
				// A null result is handled like a network failure.
				if (result == null) {
					showFailMessage();
					return;
				}
				List<PostCache> nDatas = DataUti.getPostCacheList(result.getPostList(), mDataType);
				int size = 0;
				if (nDatas != null) {
					size = nDatas.size();
					// An empty page changes neither the cache nor the page index; it still reaches
					// showSuccessMessage, which toasts when it was a load-more.
					if (size > 0) {
						if (actionType == Constant.OPERATION_TYPE_REFRESH) {
							clearCacheAfterRefreshing(nDatas);
						} else {
							mDataPageIndex++;
							mDaoPostCache.addAll(nDatas);
						}
						updateData(nDatas);
						// The scroll listener is installed at most once and only inside
						// MainActivity. Scrolling up hides the bottom bar of the fragment tagged
						// "ContentFragment", and scrolling down shows it again.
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
				showSuccessMessage(size, actionType);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showFailMessage();
			}
		});
	}

	/**
	 * Sets the liked icon and raises the count by one, on both the row's views and the PostCache
	 * object. Because the object is changed too, the row keeps this state when the adapter binds
	 * it again.
	 */
	final void doSupportSuccess(View view, PostCache post,int isSupport) {
		String msg="";
		if(isSupport == Constant.SUPPORT_YET){
			msg="你已经点过赞了^_^";
		}else{
			msg ="点赞成功^_^";
		}
		ToastUtil.showShort(mActivityHost, msg);
		// 改变当前按钮图标
		ImageView imagBtn = (ImageView) view.findViewById(R.id.iv_item_postlist_support);
		imagBtn.setImageResource(R.drawable.icon_support);
		// 将点赞数量加1
		TextView supports = (TextView) view.findViewById(R.id.tv_item_postlist_supports);
		int supportNum = post.getSupportNumber()+1;
		post.setSupportNumber(supportNum);
		supports.setText(supportNum + "");
		// 将对应的PostCache的IsSupport属性改为1
		post.setIsSupport(1);
	}

	/**
	 * myOnClick disables the view before calling this. Every path here turns clickability back on:
	 * not logged in, already liked, request failure, and each server reply. Without that, the like
	 * button would stay dead.
	 */
	private void doSupport(final View view, final PostCache post) {
		if (verifyLogin()) {
			if (post.getIsSupport() != 1) {
				post.doSupport(new YzRequestCallBack<ResultEntity>() {
					@Override
					public void onSuccess(ResultEntity result) {
						view.setClickable(true);
						if (result == null) {
							ToastUtil.showShort(mActivityHost, "点赞失败,请稍后再试^_^");
						} else {
							int code = result.getCode();
							switch (code) {
							case Constant.SUPPORT_SUCCESS:
							case Constant.SUPPORT_YET:
								doSupportSuccess(view, post,code);
								break;
							default:
								ToastUtil.showShort(mActivityHost, "点赞失败,请稍后再试^_^");
								break;
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						view.setClickable(true);
						ToastUtil.showShort(mActivityHost, R.string.no_network);
					}
				});
			} else {
				view.setClickable(true);
				ToastUtil.showShort(mActivityHost, "你已经点过赞了^_^");
			}
		} else {
			view.setClickable(true);
		}

	}

	/**
	 * Adds the number of replies made elsewhere to both the post object and the row's comment
	 * counter. For example, 5 existing replies plus 2 new ones shows 7.
	 */
	private void doReplySuccess(final View view, PostCache post, int replyNums) {
		TextView comment = (TextView) view.findViewById(R.id.tv_item_postlist_comments);
		int commentNum = post.getReplyNumber() + replyNums;
		post.setReplyNumber(commentNum);
		comment.setText(commentNum + "");
	}

	private void doReply(View view, PostCache post) {
		if (verifyLogin()) {
			openPostDetail(post.getPostId());
		}
	}

	/**
	 * When the user is not logged in, this starts the login screen for MSG_LOGIN and returns
	 * false; stateChanged reloads the list on MSG_LOGIN.
	 */
	private boolean verifyLogin() {
		if (!YazhaiApplication.sIsLogin) {
			LoginActivity.actionStartForResult(mActivityHost, Message.MSG_LOGIN);
			return false;
		} else {
			return true;
		}
	}

	private void doTranspond(final View view, final PostCache post) {
		if (verifyLogin()) {
			// The share dialog runs first. Only when it reports success is the share type sent to
			// the server, and only a reply code of 1 adds one to the forward count.
			post.doTranspond(mActivityHost, new ShareDialog.OnShareResultListener() {
				@Override
				public void success(int type) {
					post.doTranspondToServer(type + "", new YzRequestCallBack<ResultEntity>() {
						@Override
						public void onSuccess(ResultEntity result) {
							String msg = null;
							if (result == null) {
								msg = "转发失败,请稍后再试^_^";
								ToastUtil.showShort(mActivityHost, msg);
							} else {
								if (result.getCode() == 1) {
									doTranspondSuccess(view, post, 1);
									msg = "转发成功^_^";
								} else {
									msg = "转发失败,请稍后再试^_^";
								}
								ToastUtil.showShort(mActivityHost, msg);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil.showShort(mActivityHost, R.string.no_network);
						}
					});
				}

				@Override
				public void fail(String errMsg) {
					ToastUtil.showShort(mActivityHost, "转发失败,请稍后再试^_^");
				}
			});
		}
	}

	final void doTranspondSuccess(View view, PostCache post, int transponds) {
		TextView transpond = (TextView) view.findViewById(R.id.tv_item_postlist_transponds);
		int transpondNum = post.getSendNumber() + transponds;
		post.setSendNumber(transpondNum);
		transpond.setText(transpondNum + "");
	}

	private void sendPost(View view, PostCache post) {
		// The post is marked as sending before the draft is looked up, so a second tap is turned
		// away in myOnClick with the "sending" toast.
		post.setIsPosting(1);
		TextView tvInfo = (TextView) view.findViewById(R.id.tv_item_postlist_posting_hint);
		if (tvInfo != null) {
			tvInfo.setText("正在发送...");
		}
		BaseDao<PostNew> daoPostNew = YazhaiApplication.sDBManager.getDao(PostNew.class);
		PostNew pn = daoPostNew.queryByColumn("postId", post.getPostId());
		if (pn != null) {
			// The draft keeps its image paths as one string joined by this separator. A draft with
			// no images gets an empty list rather than a split result.
			String separator = "_text_separator_";
			List<String> imgs = null;
			if (pn.getImgNums() > 0) {
				imgs = Arrays.asList(pn.getImgPaths().split(separator));
			}
			if (imgs == null) {
				imgs = new ArrayList<String>();
			}
			pn.setListImgPath(imgs);
			((MainActivity) mActivityHost).mPostBinder.addTask(pn);
		}
	}

	@Override
	protected void myOnClick(View view) {
		// Clicks do nothing without a network connection. Any exception while parsing the tag,
		// looking up the position or casting is caught and printed, so a bad click never reaches
		// the caller.
		if (checkNet()) {
			int position;
			try {
				if (view.getId() == R.id.ll_item_postlist) {
					String key = "item";
					String tag = (String) view.getTag();
					// Strips the "item" prefix from the tag, for example "item12" becomes "12",
					// which then parses to position 12.
					String tmp = tag.substring(key.length(), tag.length());
					if (tmp == null) {
						return;
					}
					position = Integer.valueOf(tmp);
				} else {
					position = (Integer) view.getTag();
				}
				final PostCache post = mDatas.get(position);
				// For a local post, any tapped area of the row leads to a resend, unless that post
				// is already being sent.
				if (post.getDataSource() == Constant.DATA_SOURCE_LOCAL) {
					if (post.getIsPosting() == 1) {
						ToastUtil.showShort(mActivityHost, "正在发送, 请稍后^_^");
					} else {
						sendPost(view, post);
					}
				} else {
					switch (view.getId()) {
					case R.id.ll_item_postlist:
						openPostDetail(post.getPostId());
						break;
					case R.id.ll_item_postlist_support:
						// Disabled here to block repeat taps while the like request is in flight;
						// doSupport turns clickability back on.
						view.setClickable(false);
						doSupport(view, post);
						break;
					case R.id.ll_item_postlist_comment:
						doReply(view, post);
						break;
					case R.id.ll_item_postlist_transpond:
						doTranspond(view, post);
						break;

					case R.id.ll_base_icon:
						ZoneActivity.actionStart(mActivityHost, post.getUuid(),post.getNickname(),post.getSex());
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stateChanged(int requestCode, Intent data) {
		switch (requestCode) {
		case Message.MSG_LOGIN:
		case Message.MSG_LOGOUT:
			refreshData();
			break;
		// The detail screen returns its statistics as a Serializable extra. If the user logged in
		// there, the whole list is reloaded; otherwise only the counts on the matching row are
		// patched.
		case Message.MSG_GET_POST_DETAIL:
			DataStatistics statistic = (DataStatistics) data.getSerializableExtra("data_statistics");
			if (statistic != null) {
				if (statistic.isLogin()) {
					refreshData();
				} else {
					handleDatas(statistic);
				}
			}
			break;
		}
	}

	protected void refreshData() {
		// Setting the first-entry flag again lets an offline refresh fall back to the cache
		// instead of stopping at the no-network toast in onRefresh.
		mIsFirstIn = true;
		mDataPageIndex = Constant.INIT_PAGE_INDEX;
		mXListView.startRefresh();
	}

	/**
	 * Finds the post by a linear search on postId, then finds its row view through the "item" +
	 * index tag set in convert. If the row is not on screen, neither the view nor the post object
	 * is updated.
	 */
	protected void handleDatas(DataStatistics statistic) {
		String postId = statistic.getPostId();
		int postIndex = -1;
		PostCache post = null;
		for (int i = 0, size = mDatas.size(); i < size; i++) {
			post = mDatas.get(i);
			if (TextUtils.equals(postId, post.getPostId())) {
				postIndex = i;
				break;
			}
		}

		if (postIndex != -1) {
			String postIndexTag = "item" + postIndex;
			View view = mXListView.findViewWithTag(postIndexTag);
			if (view != null) {
				// A like made on the detail screen is applied as a fresh success, which adds one
				// to the like count.
				if (statistic.isSupported()) {
					doSupportSuccess(view, post,Constant.SUPPORT_SUCCESS);
				}
				if (statistic.getReplyNums() > 0) {
					doReplySuccess(view, post, statistic.getReplyNums());
				}
				if (statistic.getTranspondNums() > 0) {
					doTranspondSuccess(view, post, statistic.getTranspondNums());
				}
			}
		}
	}
}
