/*
 * Tests the main page's three post lists through HttpRequestUtil. A new user posts eleven titles,
 * and the test expects each list to load and match its cached rows. It then expects the newest
 * list to page in ten at a time, to drop back to one page on refresh, and to show its cached rows
 * when the network is down. The second test collects the cache read's background task and runs it
 * by hand, to show that the rows reach the list only after the main thread handles them. Helpers
 * find the list fragments through fragment tags, read a row's title from the adapter, and count
 * PostCache rows by data type.
 */
package com.yz.yazhai.ui.fragment.datalist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.PostingEntity;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.fragment.ContentFragment;
import com.yz.yazhai.ui.fragment.mainpage.FirstPageFragment;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class PostListsTest extends AppTestCase {

	@Test
	public void listsLoadRefreshLoadMoreAndShowTheCacheWithoutNetwork() {
		// The characters after the sixth of a fresh phone number tag this run's user name and
		// every title.
		String tag = newPhone().substring(6);
		logInNewUser("lists" + tag);
		for (int i = 1; i <= 11; i++) {
			post(tag + " #" + i);
		}

		AbsPostListFragment[] lists = lists(start(MainActivity.class));
		for (int type = 1; type <= 3; type++) {
			AbsPostListFragment list = lists[type - 1];
			assertEquals(type, list.mDataType);
			waitFor(() -> list.mDatas.size() > 0);
			// Each list that has loaded from the net must have written exactly as many PostCache
			// rows for its type as it shows.
			assertEquals(list.mDatas.size(), cached(type));
		}
		// 最新: 第一页是刚发的10个帖子, 加载更多显示第11个
		AbsPostListFragment newest = lists[2];
		assertEquals(10, newest.mDatas.size());
		// Posts come newest first: #11 is at row 0 and, after load-more, #1 is at row 10.
		assertEquals(tag + " #11", title(newest, 0));
		ListAdapter adapter = newest.mXListView.getAdapter();
		// The test treats the adapter's last view as the load-more footer, so clicking it must
		// fetch the next page.
		adapter.getView(adapter.getCount() - 1, null, newest.mXListView).performClick();
		waitFor(() -> newest.mDatas.size() > 10);
		assertEquals(tag + " #1", title(newest, 10));
		// After the second page the cache holds both pages, here 11 rows.
		assertEquals(newest.mDatas.size(), cached(3));

		// 刷新回到第一页, 新帖在最前, 缓存只留第一页
		post(tag + " #12");
		newest.mXListView.startRefresh();
		waitFor(() -> newest.mDatas.size() == 10);
		assertEquals(tag + " #12", title(newest, 0));
		// After refresh the cache for type 3 is cut back to the ten rows of the first page.
		assertEquals(10, cached(3));

		// 没有网络时从缓存显示
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed ConnectivityManager now reports a disconnected Wi-Fi network, so a newly
		// started MainActivity sees no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		AbsPostListFragment[] offline = lists(start(MainActivity.class));
		for (int type = 1; type <= 3; type++) {
			AbsPostListFragment list = offline[type - 1];
			waitFor(() -> list.mDatas.size() > 0);
			// The list must not be fetching from the net, so its rows must come from the cache.
			assertFalse(list.mIsLoadingDataFromNet);
			assertEquals(title(lists[type - 1], 0), title(list, 0));
		}
		assertEquals(10, offline[2].mDatas.size());
		// After #12 the first page is #12 down to #3, which is ten posts, so row 9 must be #3.
		assertEquals(tag + " #3", title(offline[2], 9));
	}

	@Test
	public void cachedPostsJoinTheListOnTheMainThread() {
		logInNewUser("cache" + newPhone().substring(6));
		post("cached");
		AbsPostListFragment newest = lists(start(MainActivity.class))[2];
		waitFor(() -> newest.mDatas.size() > 0);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all, a different case from the disconnected
		// Wi-Fi above.
		shadowOf(cm).setActiveNetworkInfo(null);
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Background AsyncTask work is queued in tasks instead of run, so the test chooses when
		// the cache read happens.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		AbsPostListFragment offline = lists(start(MainActivity.class))[2];
		// Runs the queued cache reads on the test thread; their results still have to pass through
		// the main thread.
		tasks.forEach(Runnable::run);
		// 后台读完缓存, 主线程还没处理: 列表的数据不变
		assertEquals(0, offline.mDatas.size());
		// Once the main thread has handled the result, the offline list must show as many rows as
		// the online one.
		waitFor(() -> offline.mDatas.size() == newest.mDatas.size());
	}

	private static void post(String title) {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		// The Answer gets the reference; waitFor below polls until something is stored in it,
		// which keeps posts in order.
		HttpRequestUtil.post(YazhaiApplication.sLocalInfo.getYzid(), title, "text", "", new Answer<PostingEntity>(answer) {});
		waitFor(() -> answer.get() != null);
	}

	private static AbsPostListFragment[] lists(MainActivity main) {
		ContentFragment content = (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("ContentFragment");
		FirstPageFragment page = (FirstPageFragment) content.getChildFragmentManager().findFragmentByTag("FirstPageFragment");
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) page.mViewPager.getAdapter();
		AbsPostListFragment[] lists = new AbsPostListFragment[3];
		for (int i = 0; i < 3; i++) {
			// Positions 0 to 2 of the pager map to data types 1 to 3.
			lists[i] = (AbsPostListFragment) adapter.getItem(i);
		}
		return lists;
	}

	/** 列表第i项显示的标题 (列表头部占第0行) */
	private static String title(AbsPostListFragment list, int i) {
		// Builds a fresh row view with no convertView, so the title is read from what the adapter
		// binds now.
		return ((TextView) list.mXListView.getAdapter().getView(i + 1, null, list.mXListView)
				.findViewById(R.id.tv_item_user_replylist_contents)).getText().toString();
	}

	private static int cached(int dataType) {
		// The data type is matched as a string in the PostCache data-type column.
		return YazhaiApplication.sDBManager.getDao(PostCache.class).queryAll(PostCache.COLUMN_DATA_TYPE, "" + dataType).size();
	}
}
