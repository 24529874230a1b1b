/*
 * Robolectric tests of ZoneActivity showing another user's space, whose three pages list that
 * user's posts, replies and supported posts. Users are made with logInNewUser, one after another,
 * so the last one made is the logged-in visitor. Server calls share mAnswer, which await and
 * postAndSupport clear after each answer so the next wait does not see a stale value.
 */
package com.yz.yazhai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.stubs.server.AppLauncher;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.PostingEntity;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.reply.ReplyResult;
import com.yz.yazhai.ui.fragment.base.AbsSingleListFragment;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** 其他用户的空间: 原创、评论、喜欢 (job 16) */
public class ZoneActivityTest extends AppTestCase {

	private final AtomicReference<Object> mAnswer = new AtomicReference<Object>();

	/**
	 * Waits for a callback and clears it, leaving mAnswer ready for the next request.
	 */
	private void await() {
		waitFor(() -> mAnswer.get() != null);
		mAnswer.set(null);
	}

	@Test
	public void anotherUsersPostsRepliesAndSupports() {
		String owner = "空间主" + newPhone().substring(6);
		logInNewUser(owner);
		// The owner posts and supports their own post, which fills the posts and supports pages.
		PostCache post = postAndSupport("主人的帖子");
		String ownerId = post.getUuid();
		String visitor = "访客" + newPhone().substring(6);
		// Logging in a second user turns the owner into someone else, so the zone shows another
		// user's space.
		logInNewUser(visitor);
		post.addReply("访客的评论", new Answer<ReplyResult>(mAnswer) {});
		await();

		Intent intent = new Intent(app, ZoneActivity.class).putExtra("user_id", ownerId)
				.putExtra("nickname", owner).putExtra("sex", 1);
		ZoneActivity zone = AppLauncher.start(intent);
		assertEquals(owner, ((TextView) zone.findViewById(R.id.txt_spacepage_fragment_nickname)).getText().toString());
		FragmentManager pages = zone.getSupportFragmentManager().findFragmentByTag("ZoneOtherFragment").getChildFragmentManager();
		// Expected text per page: 0 posts, 1 replies with the "回复 <owner>：" prefix, 2 supported
		// posts.
		String[] shown = { "主人的帖子", "回复 " + owner + "：访客的评论", "主人的帖子" };
		for (int i = 0; i < 3; i++) {
			AbsSingleListFragment<?> list = (AbsSingleListFragment<?>) pages.findFragmentByTag("android:switcher:" + R.id.vp_indicator + ":" + i);
			waitFor(() -> list.mDatas.size() > 0);
			// Each page must hold exactly one item, so nothing from the visitor leaks into the
			// owner's lists.
			assertEquals(1, list.mDatas.size());
			assertTrue(i + ": " + AppLauncher.texts(list.mXListView), AppLauncher.texts(list.mXListView).contains(shown[i]));
		}
	}

	/** Posts a post as the logged-in user and supports it. */
	private PostCache postAndSupport(String title) {
		String userId = YazhaiApplication.sLocalInfo.getYzid();
		HttpRequestUtil.post(userId, title, "内容", "", new Answer<PostingEntity>(mAnswer) {});
		waitFor(() -> mAnswer.get() != null);
		PostCache post = new PostCache();
		// getAndSet clears mAnswer while reading it, so the support request below waits on its own
		// answer.
		post.setPostId(((PostingEntity) mAnswer.getAndSet(null)).getPostId());
		post.setUuid(userId);
		post.doSupport(new Answer<ResultEntity>(mAnswer) {});
		await();
		return post;
	}

	@Test
	public void anotherUsersPostsAndSupportsStayAfterLoginAndLogout() {
		logInNewUser("主" + newPhone().substring(6));
		String ownerId = postAndSupport("主人的帖子").getUuid();
		logInNewUser("客" + newPhone().substring(6));
		postAndSupport("访客的帖子");
		// Only user_id is passed; the space must load without nickname or sex extras.
		ZoneActivity zone = AppLauncher.start(new Intent(app, ZoneActivity.class).putExtra("user_id", ownerId));
		FragmentManager pages = zone.getSupportFragmentManager().findFragmentByTag("ZoneOtherFragment").getChildFragmentManager();
		// Steps over pages 0 and 2 only, the posts and supports pages, skipping replies.
		for (int i = 0; i < 3; i += 2) {
			AbsSingleListFragment<?> list = (AbsSingleListFragment<?>) pages.findFragmentByTag("android:switcher:" + R.id.vp_indicator + ":" + i);
			waitFor(() -> list.mDatas.size() > 0);
			Object shown = list.mDatas.get(0);
			// Calls stateChanged with 16 and waits until the first item is a new object, which
			// shows the list reloaded; 32 follows, and the owner's post must still be listed.
			list.stateChanged(16, null);
			waitFor(() -> list.mDatas.get(0) != shown);
			list.stateChanged(32, null);
			assertTrue(i + ": " + AppLauncher.texts(list.mXListView), AppLauncher.texts(list.mXListView).contains("主人的帖子"));
		}
	}

	/** 界面重建 (如旋转) 后只有一个空间页 */
	@Test
	public void aRecreatedZoneShowsOnePage() {
		// Only the user id and nickname are given for this zone.
		AppLauncher.start(new Intent(app, ZoneActivity.class).putExtra("user_id", "10001").putExtra("nickname", "雅宅小秘书"));
		ZoneActivity again = recreate();
		// A recreated activity must hold one fragment, not a restored one plus a new one.
		assertEquals(1, again.getSupportFragmentManager().getFragments().size());
	}
}
