/*
 * Robolectric tests that drive PostDetailActivity against the test server: each test creates a
 * user and a post through HttpRequestUtil, opens the detail screen, taps its views and checks both
 * what is shown and what the server returns afterwards. Every asynchronous call reports into the
 * one mAnswer reference, which each helper clears, fills through an Answer and polls with waitFor,
 * so only one request may be outstanding at a time. postWithReply sets mPostId and mNickname,
 * which openDetail and serverReplies read, so it must run first.
 */
package com.yz.yazhai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.stubs.server.AppLauncher;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.DataStatistics;
import com.yz.yazhai.entities.PostingEntity;
import com.yz.yazhai.entities.post.Post;
import com.yz.yazhai.entities.post.PostCache;
import com.yz.yazhai.entities.reply.ReplyCache;
import com.yz.yazhai.entities.reply.ReplyList;
import com.yz.yazhai.entities.reply.ReplyResult;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.fragment.datalist.NewestPostListFragment;
import com.yz.yazhai.ui.postUtils.DataUti;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** 帖子详情: 阅读、回复点赞、回复、转发 (jobs 4, 5, 6, 7) */
@Config(qualifiers = "h1600dp")
public class PostDetailActivityTest extends AppTestCase {

	/**
	 * Joins content segments; two separators give three body children, and a segment starting with
	 * "_img_head_" is expected to show as an ImageView.
	 */
	private static final String SEP = "_text_separator_";
	/**
	 * Holds the result of the latest callback; it must be reset to null before each request, or
	 * waitFor returns at once on the previous answer.
	 */
	private final AtomicReference<Object> mAnswer = new AtomicReference<Object>();
	private String mNickname;
	private String mPostId;

	/** Logs in a new user who posts (as PostService does) and replies once to the post. */
	private void postWithReply(String content) {
		// Builds the nickname from the generated phone's tail, so it changes with each new phone.
		mNickname = "详情" + newPhone().substring(6);
		logInNewUser(mNickname);
		mAnswer.set(null);
		HttpRequestUtil.post(YazhaiApplication.sLocalInfo.getYzid(), "详情标题", content, "", new Answer<PostingEntity>(mAnswer) {});
		waitFor(() -> mAnswer.get() != null);
		mPostId = ((PostingEntity) mAnswer.get()).getPostId();
		// A hand-built PostCache carries only the post id and owner id, which is all addReply gets
		// here.
		PostCache post = new PostCache();
		post.setPostId(mPostId);
		post.setUuid(YazhaiApplication.sLocalInfo.getYzid());
		mAnswer.set(null);
		// This single reply, "沙发", is what row 0 shows in the tests and what serverReplies lists
		// first.
		post.addReply("沙发", new Answer<ReplyResult>(mAnswer) {});
		waitFor(() -> mAnswer.get() != null);
	}

	private PostDetailActivity openDetail() {
		// The data_statistics extra is what transpondFromDetail later reads back from the
		// activity's result.
		Intent intent = new Intent(app, PostDetailActivity.class).putExtra("post_id", mPostId)
				.putExtra("data_statistics", new DataStatistics(mPostId));
		PostDetailActivity detail = AppLauncher.start(intent);
		// Waits for both the post and at least one reply, so row(detail, 0) exists when a test
		// reads it.
		waitFor(() -> detail.mPostCache != null && detail.mListRely.size() > 0);
		return detail;
	}

	/** The reply contents the server holds, as the app shows them. */
	private List<String> serverReplies() {
		mAnswer.set(null);
		HttpRequestUtil.getReplyList("10", "1", mPostId, new Answer<ReplyList>(mAnswer) {});
		waitFor(() -> mAnswer.get() != null);
		List<String> contents = new ArrayList<String>();
		for (ReplyCache reply : DataUti.getReplyCacheList((ReplyList) mAnswer.get(), false, null)) {
			// Appends "+" for a supported reply, so "[沙发+]" means exactly one reply and it is
			// supported.
			contents.add(reply.getReplyContent() + (reply.isSupport() ? "+" : ""));
		}
		return contents;
	}

	/** The row of the reply at the position in the list (the header is row 0). */
	private static View row(PostDetailActivity detail, int position) {
		// getChildAt counts only laid-out children, so this relies on every row being on screen,
		// which the tall h1600dp qualifier provides.
		return ((ListView) detail.findViewById(R.id.lv_post_detail_replylist)).getChildAt(position + 1);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Fills the reply box and taps the send icon, the same way a user would.
	 */
	private static void send(PostDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.et_postdetail_replycontents)).setText(text);
		detail.findViewById(R.id.iv_postdetail_reply).performClick();
	}

	@Test
	public void readPostFromListItem() {
		// Points the image segment at the local test server, so loading it needs no outside
		// network.
		String img = "http://127.0.0.1:" + SERVER.getPort() + "/images/none.jpg";
		postWithReply("第一段" + SEP + "_img_head_" + img + SEP + "第二段");
		MainActivity main = start(MainActivity.class);
		FragmentManager content = main.getSupportFragmentManager().findFragmentByTag("ContentFragment").getChildFragmentManager();
		FragmentManager pages = content.findFragmentByTag("FirstPageFragment").getChildFragmentManager();
		// "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its pages;
		// index 2 is the newest list here.
		NewestPostListFragment newest = (NewestPostListFragment) pages.findFragmentByTag("android:switcher:" + R.id.vp_indicator + ":2");
		waitFor(() -> newest.mDatas.size() > 0);
		// The post just made must be first in the newest list, which makes "item0" its row.
		assertEquals(mPostId, newest.mDatas.get(0).getPostId());
		newest.mXListView.findViewWithTag("item0").performClick();
		PostDetailActivity detail = (PostDetailActivity) follow();
		waitFor(() -> detail.mPostCache != null && detail.mListRely.size() > 0);

		ViewGroup body = (ViewGroup) detail.findViewById(R.id.ll_post_detail);
		// The header view holding title, nickname and avatar is the parent of the body layout.
		View header = (View) body.getParent();
		assertEquals("详情标题", text(header, R.id.tv_post_detail_title));
		assertEquals(mNickname, text(header, R.id.tv_base_nickname));
		assertEquals(3, body.getChildCount());
		assertEquals("第一段", ((TextView) body.getChildAt(0)).getText().toString());
		assertTrue(body.getChildAt(1) instanceof ImageView);
		assertEquals("第二段", ((TextView) body.getChildAt(2)).getText().toString());
		// With one reply loaded, the header's nodiscuss text is expected to be the special_review
		// string.
		assertEquals(detail.getString(R.string.special_review), text(header, R.id.tv_postdetail_nodiscuss));
		assertEquals("沙发", text(row(detail, 0), R.id.tv_item_post_replylist_replyconent));

		// Tapping the author's avatar must open ZoneActivity with the author's id as user_id.
		header.findViewById(R.id.ll_base_icon).performClick();
		ZoneActivity zone = (ZoneActivity) follow();
		assertEquals(YazhaiApplication.sLocalInfo.getYzid(), zone.getIntent().getStringExtra("user_id"));
		assertEquals(mNickname, text(zone.getWindow().getDecorView(), R.id.txt_spacepage_fragment_nickname));
	}

	@Test
	public void postShownOnceAfterLoggingInOnItsPage() {
		postWithReply("第一段" + SEP + "第二段");
		String phone = YazhaiApplication.sLocalInfo.getPhone();
		// Marks the user logged out while the account stays on the server, so sending a reply
		// leads to LoginActivity.
		YazhaiApplication.sIsLogin = false;
		PostDetailActivity detail = openDetail();
		send(detail, "登录后评论");
		LoginActivity login = (LoginActivity) follow();
		((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret1");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(login::isFinishing);
		// Keeps the shown PostCache so the wait below can tell a reload by object identity.
		PostCache shown = detail.mPostCache;
		// Hands the login result to the detail screen by hand, since the shadowed LoginActivity
		// does not deliver it.
		shadowOf(detail).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		waitFor(() -> detail.mPostCache != shown && detail.mListRely.size() > 0);
		// After the reload the body must hold the two paragraphs exactly once, not twice.
		assertEquals("[第一段, 第二段]", AppLauncher.texts(detail.findViewById(R.id.ll_post_detail)).toString());
	}

	@Test
	public void supportReply() {
		postWithReply("内容");
		PostDetailActivity detail = openDetail();
		ImageView support = (ImageView) row(detail, 0).findViewById(R.id.iv_item_post_replylist_support);
		support.performClick();
		waitFor(() -> "点赞成功^_^".equals(toast()));
		assertEquals(R.drawable.icon_support, shadowOf(support.getDrawable()).getCreatedFromResId());
		assertEquals("[沙发+]", serverReplies().toString());
		// Asserted without waiting, so the second tap's toast must appear at once.
		support.performClick();
		assertEquals("你已经点过赞了^_^", toast());
	}

	@Test
	public void replyToPostAndToReply() {
		postWithReply("内容");
		PostDetailActivity detail = openDetail();
		EditText input = (EditText) detail.findViewById(R.id.et_postdetail_replycontents);
		// Whitespace alone must count as fewer than one character; the next send has 201
		// characters, one over the 200 limit.
		send(detail, "   ");
		assertEquals("评论字数不能少于1个", toast());
		send(detail, "字".repeat(201));
		assertEquals("评论字数不能多于200个", toast());

		// Tapping a reply row turns the box into a reply to that reply, shown in its hint.
		row(detail, 0).findViewById(R.id.ll_post_replylist).performClick();
		assertEquals("回复 " + mNickname, input.getHint().toString());
		send(detail, "同意");
		waitFor(() -> "评论成功^_^".equals(toast()));
		// After a reply to a reply is sent the hint goes back to the plain comment hint.
		assertEquals("我的神评论", input.getHint().toString());
		send(detail, "好帖");
		// Three replies: the original "沙发", the reply "同意" and the new "好帖".
		waitFor(() -> detail.mListRely.size() == 3);
		// Runs pending main-looper work so the list redraws before its rows are read.
		shadowOf(detail.getMainLooper()).idle();
		assertEquals("好帖", text(row(detail, 0), R.id.tv_item_post_replylist_replyconent));
		// A reply to a reply is stored and shown with a "回复 <nickname>：" prefix, newest reply
		// first.
		assertEquals("回复 " + mNickname + "：同意", text(row(detail, 1), R.id.tv_item_post_replylist_replyconent));
		assertEquals("[好帖, 回复 " + mNickname + "：同意, 沙发]", serverReplies().toString());
	}

	@Test
	public void transpondFromDetail() {
		postWithReply("内容");
		PostDetailActivity detail = openDetail();
		detail.findViewById(R.id.iv_postdetail_transpond).performClick();
		// Choosing the QQ zone share counts one forward on the screen's DataStatistics.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_dialog_qzone).performClick();
		waitFor(() -> detail.mDataStatistics.getTranspondNums() == 1);
		// The back button must put the updated DataStatistics into the result intent.
		detail.findViewById(R.id.ll_post_detail_back).performClick();
		DataStatistics back = (DataStatistics) shadowOf(detail).getResultIntent().getSerializableExtra("data_statistics");
		assertEquals(1, back.getTranspondNums());
		mAnswer.set(null);
		HttpRequestUtil.getPostDetail(mPostId, new Answer<Post>(mAnswer) {});
		waitFor(() -> mAnswer.get() != null);
		// The forward must also be counted on the server as the post's send number.
		assertEquals(1, ((Post) mAnswer.get()).getPost().getPostRelation().getSendNumber());
	}

	/** 帖子详情没有加载好 (如帖子已不存在) 时点赞、转发、回复、点作者头像: 不崩溃, 什么也不做 */
	@Test
	public void tapsBeforeThePostIsLoadedDoNothing() {
		// A logged-in user keeps the taps below from being sent to the login screen.
		logInNewUser("未载" + newPhone().substring(6));
		// No data_statistics extra and a post id the server does not know, so the post never
		// loads.
		PostDetailActivity detail = AppLauncher.start(new Intent(app, PostDetailActivity.class).putExtra("post_id", "missing"));
		((EditText) detail.findViewById(R.id.et_postdetail_replycontents)).setText("评论");
		for (int id : new int[] { R.id.iv_postdetail_support, R.id.iv_postdetail_transpond, R.id.iv_postdetail_reply, R.id.ll_base_icon }) {
			detail.findViewById(id).performClick();
		}
		// No screen may open and no share dialog may show from any of the four taps.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
