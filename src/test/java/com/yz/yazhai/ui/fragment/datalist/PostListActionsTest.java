/*
 * Robolectric tests of the support and forward buttons on rows of the main screen's newest list.
 * Each test logs in a new user, posts two posts through HttpRequestUtil, opens the list, taps a
 * row and checks the row's icon and count, the toast and the server's counts read back with
 * getPostDetail. All server calls share mAnswer and wait on it one at a time.
 */
package com.yz.yazhai.ui.fragment.datalist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.PostingEntity;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.post.Post;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.post.PostRelation;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** 最新列表的列表项上点赞与转发 (jobs 5 and 7) */
@Config(qualifiers = "h1600dp")
public class PostListActionsTest extends AppTestCase {

	/**
	 * Holds the latest callback result; each helper resets it before its request.
	 */
	private final AtomicReference<Object> mAnswer = new AtomicReference<Object>();
	/**
	 * Set by openNewestList; item() reads it, so openNewestList must run first.
	 */
	private NewestPostListFragment mNewest;

	private String post(String title) {
		mAnswer.set(null);
		HttpRequestUtil.post(YazhaiApplication.sLocalInfo.getYzid(), title, "内容", "", new Answer<PostingEntity>(mAnswer) {});
		waitFor(() -> mAnswer.get() != null);
		return ((PostingEntity) mAnswer.get()).getPostId();
	}

	private PostRelation onServer(String postId) {
		mAnswer.set(null);
		HttpRequestUtil.getPostDetail(postId, new Answer<Post>(mAnswer) {});
		waitFor(() -> mAnswer.get() != null);
		return ((Post) mAnswer.get()).getPost().getPostRelation();
	}

	/** The main screen's newest list, loaded from the server. */
	private void openNewestList() {
		MainActivity main = start(MainActivity.class);
		FragmentManager content = main.getSupportFragmentManager().findFragmentByTag("ContentFragment").getChildFragmentManager();
		FragmentManager pages = content.findFragmentByTag("FirstPageFragment").getChildFragmentManager();
		mNewest = (NewestPostListFragment) pages.findFragmentByTag("android:switcher:" + R.id.vp_indicator + ":2");
		// Waits for more than one item because each test posts two posts.
		waitFor(() -> mNewest.mDatas.size() > 1);
	}

	/** The list item showing the post. */
	private View item(String postId) {
		for (int i = 0; i < mNewest.mDatas.size(); i++) {
			if (postId.equals(mNewest.mDatas.get(i).getPostId())) {
				// Rows carry the tag "item<index>", with the index of the post in mDatas.
				return mNewest.mXListView.findViewWithTag("item" + i);
			}
		}
		// Fails the test when the post is not among the loaded items.
		throw new AssertionError("post " + postId + " is not in the list");
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	private static int icon(View item, int id) {
		// Gives the drawable resource the icon was created from, so support state is compared by
		// resource id.
		return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void supportFromListItemAndTwiceAnsweredAsDone() {
		logInNewUser("列赞" + newPhone().substring(6));
		// Posting another post first keeps a second row in the list for the next part of the test.
		String other = post("早先的帖子");
		String mine = post("要点赞的帖子");
		openNewestList();

		View item = item(mine);
		assertEquals(R.drawable.icon_unsupport, icon(item, R.id.iv_item_postlist_support));
		item.findViewById(R.id.ll_item_postlist_support).performClick();
		waitFor(() -> "点赞成功^_^".equals(toast()));
		// The row's count rises to "1" and the icon turns to the supported one.
		assertEquals("1", text(item, R.id.tv_item_postlist_supports));
		assertEquals(R.drawable.icon_support, icon(item, R.id.iv_item_postlist_support));
		assertEquals(1, onServer(mine).getSupportNumber());

		// the other post is supported elsewhere after the list loaded: the server answers 2
		PostCache elsewhere = new PostCache();
		elsewhere.setPostId(other);
		elsewhere.setUuid(YazhaiApplication.sLocalInfo.getYzid());
		mAnswer.set(null);
		elsewhere.doSupport(new Answer<ResultEntity>(mAnswer) {});
		waitFor(() -> mAnswer.get() != null);
		View otherItem = item(other);
		otherItem.findViewById(R.id.ll_item_postlist_support).performClick();
		// The row must report the support as already done and show the supported icon.
		waitFor(() -> "你已经点过赞了^_^".equals(toast()));
		assertEquals(R.drawable.icon_support, icon(otherItem, R.id.iv_item_postlist_support));
		// The server count stays at 1, so the second support was not counted.
		assertEquals(1, onServer(other).getSupportNumber());
	}

	@Test
	public void transpondFromListItem() {
		logInNewUser("列转" + newPhone().substring(6));
		post("早先的帖子");
		String mine = post("要转发的帖子");
		openNewestList();

		View item = item(mine);
		item.findViewById(R.id.ll_item_postlist_transpond).performClick();
		// Choosing the Sina share forwards the post.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_dialog_sina).performClick();
		waitFor(() -> "转发成功^_^".equals(toast()));
		// The row's forward count and the server's send number both become 1.
		assertEquals("1", text(item, R.id.tv_item_postlist_transponds));
		assertEquals(1, onServer(mine).getSendNumber());
	}
}
