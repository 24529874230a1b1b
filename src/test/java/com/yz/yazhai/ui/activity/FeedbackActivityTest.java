/*
 * Opens feedback from the main screen's side menu and checks that an empty message is refused with
 * a toast. It then sends a message and checks that the server got exactly one new entry carrying
 * the message and the contact.
 */
package com.yz.yazhai.ui.activity;

import static com.yz.yazhai.ui.activity.RegisterActivityTest.click;
import static com.yz.yazhai.ui.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.ui.MainActivity;

import org.junit.Test;

/** 侧边菜单 -> 意见反馈 */
public class FeedbackActivityTest extends AppTestCase {

	@Test
	public void feedbackReachesTheServer() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_sliding_comment);
		FeedbackActivity feedback = (FeedbackActivity) follow();
		// Counting first lets the check hold even when earlier tests left feedback on the same
		// server.
		int before = SERVER.feedbacks().size();

		type(feedback, R.id.et_feedback_activity_contact, "12345678");
		click(feedback, R.id.btn_feedback_activity_sub);
		assertEquals("内容不能为空！", toast());

		String message = "反馈" + newPhone();
		type(feedback, R.id.et_feedback_activity_content, message);
		click(feedback, R.id.btn_feedback_activity_sub);
		waitFor(() -> "反馈成功!".equals(toast()));
		// Each stored entry holds the message at index 0 and the contact at index 1.
		String[] last = SERVER.feedbacks().get(SERVER.feedbacks().size() - 1);
		assertEquals(message, last[0]);
		assertEquals("12345678", last[1]);
		assertEquals(before + 1, SERVER.feedbacks().size());
	}
}
