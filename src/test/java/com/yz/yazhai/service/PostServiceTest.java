/*
 * Drives PostService through its binder against the app's server and checks what it posts. Before
 * each test the service is created, its image tags are set from Constant.LIST_IMG_TAGS, and a
 * local receiver collects every broadcast on the service's action. Each test logs in a new user,
 * queues PostNew tasks, waits for the broadcast that carries the task's local id, then fetches the
 * post back from the server to check its body, image list and order.
 */
package com.yz.yazhai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.entities.post.Post;
import com.yz.yazhai.entities.post.PostDetail;
import com.yz.yazhai.entities.post.PostNew;
import com.yz.yazhai.ui.postUtils.HttpRequestUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** PostService: its task queue, the body it sends and its failure broadcast. */
public class PostServiceTest extends AppTestCase {

	/**
	 * Joins the text pieces and image names in a post's stored content and in its image list.
	 */
	private static final String SEP = "_text_separator_";

	private PostService.PostBinder mBinder;
	private final List<Intent> mResults = new ArrayList<Intent>();

	@Before
	public void bindService() {
		Intent intent = new Intent(app, PostService.class);
		mBinder = (PostService.PostBinder) Robolectric.buildService(PostService.class, intent).create().get().onBind(intent);
		mBinder.setImgTags(Constant.LIST_IMG_TAGS);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent result) {
				mResults.add(result);
			}
		}, new IntentFilter("com.yz.yazhai.YZ_BROADCAST"));
	}

	private PostNew task(String title, String content, String... images) {
		PostNew pn = new PostNew();
		// The nanoTime-based id keeps each task's local id distinct, so result can find its
		// broadcast.
		pn.setPostId("-" + System.nanoTime());
		// The yzid stored by logInNewUser makes the current user the author.
		pn.setUuid(YazhaiApplication.sLocalInfo.getYzid());
		pn.setTitle(title);
		pn.setContent(content);
		pn.setImgNums(images.length);
		pn.setListImgPath(new ArrayList<String>(Arrays.asList(images)));
		return pn;
	}

	private String image() throws Exception {
		File file = new File(app.getCacheDir(), "img" + System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Writes a real 30x20 JPEG so the service has an actual image file to upload.
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/** The result broadcast of the task. */
	private Intent result(PostNew pn) {
		for (Intent intent : mResults) {
			if (pn.getPostId().equals(intent.getStringExtra("local_post_id"))) {
				// Every result broadcast for a task must carry msg_type 64.
				assertEquals(64, intent.getIntExtra("msg_type", 0));
				return intent;
			}
		}
		return null;
	}

	private PostDetail onServer(Intent result) {
		// Only a successful post has a server id to fetch, so a failure stops here.
		assertTrue(result.getBooleanExtra("is_posting_successful", false));
		final AtomicReference<Object> answer = new AtomicReference<Object>();
		HttpRequestUtil.getPostDetail(result.getStringExtra("server_post_id"), new Answer<Post>(answer) {});
		waitFor(() -> answer.get() != null);
		return ((Post) answer.get()).getPost();
	}

	@Test
	public void bodyJoinsTextAndUploadedImages() throws Exception {
		// substring(6) keeps the last five digits of the 11-digit phone, for example 13800012345
		// gives 12345, so the nickname is unique.
		logInNewUser("图文" + newPhone().substring(6));
		// 第一张图的路径为空: 上传失败, 它的标记被丢掉
		PostNew pn = task("图文帖子", "①前面②中间③后面", "", image(), image());
		mBinder.addTask(pn);
		waitFor(() -> result(pn) != null);
		PostDetail detail = onServer(result(pn));
		// Expected body: ① and its failed image vanish, while ② and ③ each become _img_head_
		// followed by the uploaded name, with all pieces joined by SEP.
		Matcher m = Pattern.compile("前面" + SEP + "_img_head_(\\S+?)" + SEP + "中间" + SEP + "_img_head_(\\S+?)" + SEP + "后面")
				.matcher(detail.getPostInfo().getContent1());
		assertTrue(detail.getPostInfo().getContent1(), m.matches());
		assertFalse(m.group(1).equals(m.group(2)));
		// The image list repeats both names in order, each followed by SEP.
		assertEquals(m.group(1) + SEP + m.group(2) + SEP, detail.getPostRelation().getImgList());
		assertEquals("图文帖子", detail.getPostInfo().getTitle());
	}

	@Test
	public void queueSendsOneTaskAtATime() throws Exception {
		logInNewUser("排队" + newPhone().substring(6));
		// 第一个任务要先上传图片, 第二个没有图: 第二个仍要等第一个发完
		PostNew first = task("第一个任务", "①有图", image());
		PostNew second = task("第二个任务", "只有文字①");
		mBinder.addTask(first);
		mBinder.addTask(second);
		waitFor(() -> result(second) != null);
		// The first task's broadcast must come first, even though the second task needs no upload.
		assertTrue(mResults.indexOf(result(first)) < mResults.indexOf(result(second)));
		assertEquals("只有文字①", onServer(result(second)).getPostInfo().getContent1());
		int firstId = Integer.parseInt(result(first).getStringExtra("server_post_id"));
		// Server ids are numeric and increasing, so the first post also reached the server first.
		assertTrue(firstId < Integer.parseInt(result(second).getStringExtra("server_post_id")));
	}

	@Test
	public void failedPostIsToldAfterThreeSecondsAndFreesTheQueue() {
		logInNewUser("失败" + newPhone().substring(6));
		PostNew refused = task("没有作者的帖子", "服务器不认识这个用户");
		// The server does not recognise author uuid "1", so it refuses the post.
		refused.setUuid("1");
		mBinder.addTask(refused);
		long sent = SystemClock.uptimeMillis();
		// 服务器的拒绝到达后, 失败要再等3秒才广播
		waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == sent + 3000);
		// At 2990 ms nothing has been broadcast; 10 ms more reaches the 3000 ms mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2990));
		assertNull(result(refused));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertFalse(result(refused).getBooleanExtra("is_posting_successful", true));

		PostNew next = task("下一个帖子", "失败之后照常发送");
		// A new task sent after the failure shows that the queue is no longer blocked.
		mBinder.addTask(next);
		waitFor(() -> result(next) != null);
		assertEquals("下一个帖子", onServer(result(next)).getPostInfo().getTitle());
	}

	@Test
	public void taskQueuedBehindAFailedOneIsSent() {
		logInNewUser("跟随" + newPhone().substring(6));
		PostNew refused = task("没有作者的帖子", "服务器不认识这个用户");
		refused.setUuid("1");
		PostNew queued = task("排在后面的帖子", "前一个失败后照常发送");
		mBinder.addTask(refused);
		// Added while the refused task is still first in line; it must be sent anyway.
		mBinder.addTask(queued);
		waitFor(() -> result(queued) != null);
		assertEquals("排在后面的帖子", onServer(result(queued)).getPostInfo().getTitle());
	}

	@Test
	public void markersBeyondTheImagesStayText() throws Exception {
		logInNewUser("编号" + newPhone().substring(6));
		PostNew pn = task("一张图", "①说明②第二点", image());
		mBinder.addTask(pn);
		waitFor(() -> result(pn) != null);
		// With one image, only ① becomes an image marker, and ② is left as text after it.
		assertTrue(onServer(result(pn)).getPostInfo().getContent1().endsWith(SEP + "说明②第二点"));
	}

	@Test
	public void imagesWithoutAnExtensionAreUploadedAndKept() throws Exception {
		logInNewUser("原图" + newPhone().substring(6));
		// 路径中没有点; 点只在目录名中时, 压缩的副本写不成, 上传原图
		File bare = new File(Environment.getExternalStorageDirectory(), "photo");
		File inDottedDir = new File(app.getCacheDir(), "photo" + System.nanoTime());
		new File(image()).renameTo(bare);
		new File(image()).renameTo(inDottedDir);
		// Recorded before sending to show the original file is not rewritten.
		long size = inDottedDir.length();
		PostNew pn = task("无扩展名的图", "①②", bare.getPath(), inDottedDir.getPath());
		mBinder.addTask(pn);
		waitFor(() -> result(pn) != null);
		// Both images without an extension reach the server.
		assertEquals(2, onServer(result(pn)).getPostRelation().getImgList().split(SEP).length);
		// The originals stay where they were, and the one in the cache directory keeps its size.
		assertTrue(bare.exists());
		assertEquals(size, inDottedDir.length());
	}
}
