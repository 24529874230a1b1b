/*
 * Tests the user's own zone page. A new user posts once, replies to that post and supports it. The
 * test then expects the zone's nickname to match and its three tabs to list exactly that post,
 * reply and support. It also expects the zone to send a background choice to the server. With
 * nobody logged in, tapping the face must open the login screen. openZone and query are public
 * static helpers for other tests, and send wraps any request that fills an AtomicReference.
 */
package com.yz.yazhai.ui.fragment.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.PostingEntity;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.entities.support.SupportCache;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.activity.LoginActivity;
import com.yz.yazhai.ui.fragment.base.AbsSingleListFragment;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;
import com.yz.yazhai.utils.HttpUtil;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** 我的空间: 我的帖子、评论、喜欢, 背景, 未登录时登录 */
public class ZonePageFragmentTest extends AppTestCase {

	/** Taps the zone tab of the main screen's bottom bar. */
	public static ZonePageFragment openZone(MainActivity main) {
		ViewGroup bottom = (ViewGroup) main.findViewById(R.id.view_content_fragment_bottom);
		// The bottom bar's children carry tags, and Integer 1 is the zone tab; findViewWithTag
		// compares with equals.
		bottom.findViewWithTag(1).performClick();
		// Runs the pending main-looper work so the fragment transaction has been done before the
		// lookup below.
		shadowOf(Looper.getMainLooper()).idle();
		return (ZonePageFragment) main.getSupportFragmentManager().findFragmentByTag("ContentFragment")
				.getChildFragmentManager().findFragmentByTag("ZonePageFragment");
	}

	/** The user as the server holds it, read through the app's request. */
	public static UserEntity query() {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		HttpUtil.query(new Answer<UserEntity>(answer) {});
		waitFor(() -> answer.get() != null);
		return (UserEntity) answer.get();
	}

	private static void send(java.util.function.Consumer<AtomicReference<Object>> request) {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		request.accept(answer);
		// Blocks until the request's Answer has stored a result, so the post, reply and support
		// happen in this order.
		waitFor(() -> answer.get() != null);
	}

	@Test
	public void myZoneShowsMyPostsRepliesAndSupports() {
		String nickname = "空" + newPhone().substring(6);
		UserEntity before = logInNewUser(nickname);
		String title = "帖子" + nickname;
		AtomicReference<Object> posted = new AtomicReference<Object>();
		HttpRequestUtil.post(YazhaiApplication.sLocalInfo.getYzid(), title, "内容", "", new Answer<PostingEntity>(posted) {});
		waitFor(() -> posted.get() != null);
		PostCache post = new PostCache();
		// A PostCache with only the post id set is all the test needs for addReply and doSupport
		// here.
		post.setPostId(((PostingEntity) posted.get()).getPostId());
		send(a -> post.addReply("评论" + nickname, new Answer<ResultEntity>(a) {}));
		send(a -> post.doSupport(new Answer<ResultEntity>(a) {}));

		MainActivity main = start(MainActivity.class);
		// Compares references: waits until the app has swapped in a new user object after start,
		// not just an equal one.
		waitFor(() -> YazhaiApplication.sUser != before);
		ZonePageFragment zone = openZone(main);
		assertEquals(nickname, ((TextView) zone.getView().findViewById(R.id.txt_spacepage_fragment_nickname)).getText().toString());
		AbsSingleListFragment<?>[] lists = new AbsSingleListFragment<?>[3];
		for (int i = 0; i < 3; i++) {
			FragmentManager pages = zone.getChildFragmentManager();
			// android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives each
			// page, so pages 0 to 2 can be found.
			String tag = "android:switcher:" + R.id.vp_indicator + ":" + i;
			// Pages are added as the pager creates them, so the test waits for each one before
			// reading it.
			waitFor(() -> pages.findFragmentByTag(tag) != null);
			AbsSingleListFragment<?> list = (AbsSingleListFragment<?>) pages.findFragmentByTag(tag);
			waitFor(() -> list.mDatas != null && list.mDatas.size() == 1);
			lists[i] = list;
		}
		assertEquals(title, ((PostCache) lists[0].mDatas.get(0)).getTitle());
		// endsWith leaves room for a prefix in front of the reply text, such as the one
		// DataUtiTest checks.
		assertTrue(((ReplyCache) lists[1].mDatas.get(0)).getReplyContent().endsWith("评论" + nickname));
		assertEquals(title, ((SupportCache) lists[2].mDatas.get(0)).getContents());
		// 背景未选过(verif 0): 女生用第一张, 并告诉服务器
		waitFor(() -> query().getExtendInfo().getVerif() == 1);
	}

	@Test
	public void loggedOutTheFaceOpensLogin() {
		// No login in this test, so the zone opens for a logged-out user.
		MainActivity main = start(MainActivity.class);
		ZonePageFragment zone = openZone(main);
		zone.getView().findViewById(R.id.iv_spacepage_fragment_faceimg).performClick();
		assertTrue(follow() instanceof LoginActivity);
	}
}
