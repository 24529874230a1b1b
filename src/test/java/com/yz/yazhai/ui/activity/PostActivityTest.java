/*
 * Tests the post composer opened from the main screen. It covers image tags written into the text
 * as circled numbers, and deleting images from the viewer or by deleting their tags. It also
 * covers sending through PostService, resending a failed post from the newest list, and the title
 * and text length checks. Results come back as local broadcasts that setUp's receiver collects in
 * mResults, and the KeptTickers shadow keeps the notification tickers. Picked images are real PNG
 * files served through the Media provider, and send() hands PostActivity's result to mMain by
 * hand.
 */
package com.yz.yazhai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.stubs.server.AppLauncher;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.post.Post;
import com.yz.yazhai.entities.post.PostDetail;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.fragment.ContentFragment;
import com.yz.yazhai.ui.fragment.datalist.NewestPostListFragment;
import com.yz.yazhai.ui.fragment.mainpage.FirstPageFragment;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 发帖: PostActivity from the main screen, its image tags and its limits. */
@Config(shadows = PostActivityTest.KeptTickers.class)
public class PostActivityTest extends AppTestCase {

	/** MainActivity cancels each notification right after showing it; this keeps their tickers. */
	@Implements(NotificationManager.class)
	public static class KeptTickers extends ShadowNotificationManager {
		/**
		 * Static, so it is shared by every shadow instance; setUp clears it before each test.
		 */
		static final List<String> TICKERS = new ArrayList<String>();

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			// Records the ticker before delegating, so it is kept even after the notification is
			// cancelled.
			TICKERS.add(String.valueOf(notification.tickerText));
			super.notify(tag, id, notification);
		}
	}

	/** The picker's media provider: content://media/external/images/media/N names PICKED[N]. */
	public static class Media extends ContentProvider {
		static final List<String> PICKED = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// The URI's last segment indexes PICKED, so .../media/0 is the first picked file, and
			// a segment past the end of the list throws.
			cursor.addRow(new Object[] { PICKED.get(Integer.parseInt(uri.getLastPathSegment())) });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MainActivity mMain;
	private final List<Intent> mResults = new ArrayList<Intent>();

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(Media.class, "media");
		KeptTickers.TICKERS.clear();
		// Keeps every broadcast with this action, and result() later picks out the one for a given
		// local post id.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mResults.add(intent);
			}
		}, new IntentFilter("com.yz.yazhai.YZ_BROADCAST"));
	}

	/** Logs in, opens the main screen, waits for the newest list and taps 发帖. */
	private PostActivity openPost(String nickname) {
		logInNewUser(nickname);
		mMain = start(MainActivity.class);
		// The newest list must already have data, so that a sent post can be seen arriving at its
		// top.
		waitFor(() -> newest() != null && newest().mDatas.size() > 0);
		mMain.findViewById(R.id.btn_bottom_post).performClick();
		PostActivity post = (PostActivity) follow();
		// Waits until the activity has bound the post service before the test uses the composer.
		waitFor(() -> post.mPostBinder != null);
		return post;
	}

	/** Taps 发送 and hands PostActivity's result to the main screen, as the system does; returns the local id. */
	private String send(PostActivity post) {
		post.findViewById(R.id.ll_activity_post_send).performClick();
		// Result code 48 is what PostActivity sets on send, and mMain receives it by hand with the
		// result intent.
		assertEquals(48, shadowOf(post).getResultCode());
		shadowOf(mMain).receiveResult(post.getIntent(), 48, shadowOf(post).getResultIntent());
		return shadowOf(post).getResultIntent().getStringExtra("local_post_id");
	}

	/** PostService's result broadcast for the post, once it has come. */
	private Intent result(String localId) {
		// Returns the first broadcast for the local id, or null while none has arrived.
		for (Intent intent : mResults) {
			if (localId.equals(intent.getStringExtra("local_post_id"))) {
				return intent;
			}
		}
		return null;
	}

	private NewestPostListFragment newest() {
		ContentFragment content = (ContentFragment) mMain.getSupportFragmentManager().findFragmentByTag("ContentFragment");
		FirstPageFragment first = (FirstPageFragment) content.getChildFragmentManager().findFragmentByTag("FirstPageFragment");
		// The newest list is the pager's third page, found by the tag FragmentPagerAdapter gives
		// its pages: android:switcher:<pager id>:2.
		return first == null ? null : (NewestPostListFragment) first.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_indicator + ":2");
	}

	/** Runs the app's clock until the condition holds. */
	private static void runUntil(BooleanSupplier condition) {
		waitFor(() -> {
			// Advances the app's clock by 50 ms on each poll so that delayed work can run.
			AppLauncher.run(50);
			return condition.getAsBoolean();
		});
	}

	private static void settle() {
		AppLauncher.run(100);
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/** Taps the grid cell at the position. */
	private static void tapCell(PostActivity post, int position) {
		GridView grid = (GridView) post.findViewById(R.id.gv_activity_post_images);
		grid.getChildAt(position).findViewById(R.id.ll_item_post_image).performClick();
		settle();
	}

	/** Taps the add cell and answers the picker with a new PNG file; returns its path. */
	private String pickImage(PostActivity post) throws Exception {
		// The add cell is always the grid's last child.
		tapCell(post, ((GridView) post.findViewById(R.id.gv_activity_post_images)).getChildCount() - 1);
		ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// nanoTime keeps the file names distinct across picks.
		File file = new File(app.getCacheDir(), "pick" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Media.PICKED.add(file.getPath());
		// The index is PICKED.size() - 1, so the URI names the file just added; the first pick
		// gives .../media/0.
		Uri uri = Uri.parse("content://media/external/images/media/" + (Media.PICKED.size() - 1));
		shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
		return file.getPath();
	}

	/** The path of the image in the grid cell, as the viewer opened by a tap receives it. */
	private static String imageAt(PostActivity post, int position) {
		tapCell(post, position);
		return shadowOf(post).getNextStartedActivityForResult().intent.getStringExtra("img_path");
	}

	/** Taps the image's cell and deletes it in ImagesScannerActivity. */
	private static void deleteWithViewer(PostActivity post, int position) {
		tapCell(post, position);
		Activity viewer = AppLauncher.start(shadowOf(post).getNextStartedActivityForResult().intent);
		viewer.findViewById(R.id.iv_activity_images_scanner_delete).performClick();
		// Passes the viewer's result code back with no intent.
		shadowOf(post).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);
		settle();
	}

	@Test
	public void writePost() throws Exception {
		PostActivity post = openPost("发帖" + newPhone().substring(6));
		field(post, R.id.et_activity_post_title).setText("  我的帖子  ");
		EditText content = field(post, R.id.et_activity_post_content);
		content.requestFocus();
		content.setText("开头");
		// The cursor is placed after 开头 so that the first tag goes there, since each pick inserts
		// its numbered tag at the cursor.
		content.setSelection(2);
		pickImage(post);
		content.append("中间");
		pickImage(post);
		content.append("结尾");
		pickImage(post);
		assertEquals("开头①中间②结尾③", content.getText().toString());
		// Deleting the second image removes its tag ②, and ③ is renumbered to ②.
		deleteWithViewer(post, 1);
		assertEquals("开头①中间结尾②", content.getText().toString());

		String localId = send(post);
		// PostService's work runs on the app clock, so runUntil advances it while waiting.
		runUntil(() -> result(localId) != null);
		assertTrue(result(localId).getBooleanExtra("is_posting_successful", false));
		assertTrue(KeptTickers.TICKERS.containsAll(Arrays.asList("正在发送...", "发送成功!")));
		NewestPostListFragment newest = newest();
		String serverId = result(localId).getStringExtra("server_post_id");
		runUntil(() -> serverId.equals(newest.mDatas.get(0).getPostId()));
		assertTrue(AppLauncher.texts(newest.mXListView.findViewWithTag("item0")).contains("我的帖子"));

		final AtomicReference<Object> answer = new AtomicReference<Object>();
		HttpRequestUtil.getPostDetail(serverId, new Answer<Post>(answer) {});
		waitFor(() -> answer.get() != null);
		PostDetail detail = ((Post) answer.get()).getPost();
		String sep = "_text_separator_";
		// The server stores text parts and image markers joined by _text_separator_. The two
		// captured groups are the image names, which must also make up imgList in the same order,
		// and the first one is the list item's image.
		Matcher m = Pattern.compile("开头" + sep + "_img_head_(\\S+?)" + sep + "中间结尾" + sep + "_img_head_(\\S+?)" + sep)
				.matcher(detail.getPostInfo().getContent1());
		assertTrue(detail.getPostInfo().getContent1(), m.matches());
		assertEquals(m.group(1) + sep + m.group(2) + sep, detail.getPostRelation().getImgList());
		assertEquals(m.group(1), newest.mDatas.get(0).getImgUrl());
	}

	@Test
	public void failedPostIsSentAgainFromTheList() {
		PostActivity post = openPost("重发" + newPhone().substring(6));
		field(post, R.id.et_activity_post_title).setText("发不出去的帖");
		field(post, R.id.et_activity_post_content).setText("正文内容");
		// 应用还不知道自己的用户id时发帖: 服务器拒绝
		String yzid = YazhaiApplication.sLocalInfo.getYzid();
		// An empty yzid makes the server refuse the post.
		YazhaiApplication.sLocalInfo.setYzid("");
		String localId = send(post);
		runUntil(() -> result(localId) != null);
		assertFalse(result(localId).getBooleanExtra("is_posting_successful", true));
		// Clears the failure broadcast so the resend's result can be told apart from it.
		mResults.clear();
		assertTrue(KeptTickers.TICKERS.contains("发送失败, 请重新发送!"));
		NewestPostListFragment newest = newest();
		settle();
		View item = newest.mXListView.findViewWithTag("item0");
		assertTrue(AppLauncher.texts(item).containsAll(Arrays.asList("发不出去的帖", "点击重发")));

		// Restores yzid so that the resend succeeds.
		YazhaiApplication.sLocalInfo.setYzid(yzid);
		item.performClick();
		assertEquals("正在发送...", ((TextView) item.findViewById(R.id.tv_item_postlist_posting_hint)).getText());
		runUntil(() -> result(localId) != null);
		assertTrue(result(localId).getBooleanExtra("is_posting_successful", false));
		String serverId = result(localId).getStringExtra("server_post_id");
		runUntil(() -> serverId.equals(newest.mDatas.get(0).getPostId()));
		assertEquals("发不出去的帖", newest.mDatas.get(0).getTitle());
		// The top item is now the server's copy of the post, with data source 1.
		assertEquals(1, newest.mDatas.get(0).getDataSource());
	}

	@Test
	public void titleAndTextLimits() {
		PostActivity post = start(PostActivity.class);
		waitFor(() -> post.mPostBinder != null);
		EditText title = field(post, R.id.et_activity_post_title);
		EditText content = field(post, R.id.et_activity_post_content);
		// Each row holds a title, a text and the expected toast. '  标题三  ' has 3 characters once
		// trimmed, below the minimum of 4; 31 title characters are over 30; text follows the same
		// rule with 4 to 5000.
		String[][] refused = {
				{ "  标题三  ", "正文内容", "标题字数不能少于4个" },
				{ repeat('题', 31), "正文内容", "标题字数不能多于30个" },
				{ "正常标题", "  文字  ", "帖子字数不能少于4个" },
				{ "正常标题", repeat('文', 5001), "帖子字数不能多于5000个" } };
		for (String[] c : refused) {
			title.setText(c[0]);
			content.setText(c[1]);
			post.findViewById(R.id.ll_activity_post_send).performClick();
			assertEquals(c[2], toast());
			assertFalse(post.isFinishing());
		}
		// 标题里不能插图
		title.requestFocus();
		// With focus in the title, tapping cell 0 (the add cell of the empty grid) is refused and
		// no picker is started.
		tapCell(post, 0);
		assertEquals("标题中不能插入图片, 请在正文中插入!", toast());
		assertEquals(null, shadowOf(post).getNextStartedActivityForResult());

		// The title is 32 characters but 30 after trimming, and the text has 5000: both sit at
		// their upper limits, so the post is sent.
		title.setText(" " + repeat('题', 30) + " ");
		content.setText(repeat('文', 5000));
		post.findViewById(R.id.ll_activity_post_send).performClick();
		assertEquals(48, shadowOf(post).getResultCode());
		assertTrue(post.isFinishing());
		// 未登录的帖子被服务器拒绝; 等它的结果, 不留给后面的测试
		String localId = shadowOf(post).getResultIntent().getStringExtra("local_post_id");
		// Waiting for this post's result keeps its broadcast from reaching later tests.
		runUntil(() -> result(localId) != null);
	}

	@Test
	public void imageTagsFollowInsertAndDelete() throws Exception {
		PostActivity post = start(PostActivity.class);
		waitFor(() -> post.mPostBinder != null);
		EditText content = field(post, R.id.et_activity_post_content);
		content.requestFocus();
		content.setText("甲乙");
		content.setSelection(2);
		String a = pickImage(post);
		content.setSelection(0);
		// This pick goes before 甲, so it becomes ① and the first image's tag is renumbered to ②;
		// the grid follows the order of the tags.
		String b = pickImage(post);
		assertEquals("①甲乙②", content.getText().toString());
		content.setSelection(2);
		String c = pickImage(post);
		assertEquals("①甲②乙③", content.getText().toString());
		content.setSelection(content.length());
		String d = pickImage(post);
		assertEquals("①甲②乙③④", content.getText().toString());
		// The grid lists the images by tag order: b, c, a, d.
		assertEquals(Arrays.asList(b, c, a, d), Arrays.asList(imageAt(post, 0), imageAt(post, 1), imageAt(post, 2), imageAt(post, 3)));
		// With four images, tapping the fifth cell is refused with the limit toast.
		tapCell(post, 4);
		assertEquals("最多只能添加4张图片", toast());

		// 删掉正文里的②: 第二张图随之删除, 后面的图重新编号; 删掉普通文字不删图
		content.getText().delete(2, 3);
		content.getText().delete(1, 2);
		settle();
		assertEquals("①乙②③", content.getText().toString());
		assertEquals(Arrays.asList(b, a, d), Arrays.asList(imageAt(post, 0), imageAt(post, 1), imageAt(post, 2)));
		// 在图片查看页删掉第一张, 之后删正文里的图标记仍然删图
		deleteWithViewer(post, 0);
		assertEquals("乙①②", content.getText().toString());
		// Index 1 is ①, so image a is removed and d becomes ①.
		content.getText().delete(1, 2);
		settle();
		assertEquals("乙①", content.getText().toString());
		assertEquals(d, imageAt(post, 0));
		// Two cells remain: image d and the add cell.
		assertEquals(2, ((GridView) post.findViewById(R.id.gv_activity_post_images)).getChildCount());
	}

	/**
	 * Builds n copies of c by replacing the NUL characters of a fresh char array.
	 */
	private static String repeat(char c, int n) {
		return new String(new char[n]).replace('\0', c);
	}
}
