/*
 * Feeds bad input to the register, find-password, reset, update-password, nickname, comment,
 * describe and feedback screens and checks each refusal. Local checks show an error icon or a
 * toast at once, while server refusals are awaited. refused() suits only refusals decided before
 * any request is sent. Several tests log in a new user first so the server has a taken phone
 * number or nickname to refuse.
 */
package com.yz.yazhai.ui.activity;

import static com.yz.yazhai.ui.activity.RegisterActivityTest.click;
import static com.yz.yazhai.ui.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yz.share.R;
import com.yz.stubs.server.AppLauncher;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 各页面检查的输入错误与服务器的拒绝 */
public class FormErrorsTest extends AppTestCase {

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the button and checks the toast it gives at once. */
	private static void refused(Activity activity, int button, String toast) {
		// Clears earlier toasts so that toast() reads the one this tap produces rather than a
		// stale one.
		ShadowToast.reset();
		click(activity, button);
		assertEquals(toast, toast());
	}

	@Test
	public void registerScreens() {
		// logInNewUser registers this nickname, and it is reused below to get the server's
		// duplicate-nickname answer.
		String taken = "占" + newPhone().substring(6);
		logInNewUser(taken);
		String usedPhone = YazhaiApplication.sLocalInfo.getPhone();
		RegisterActivity register = start(RegisterActivity.class);

		// This 11-digit number is rejected on the screen itself: the error icon shows and the
		// server records no code for it.
		type(register, R.id.et_checkphone_phone, "12345678901");
		click(register, R.id.btn_checkphone_verifycode);
		assertTrue(shown(register, R.id.iv_checkphone_phoneerror));
		assertNull(SERVER.lastCode("12345678901"));

		type(register, R.id.et_checkphone_phone, usedPhone);
		click(register, R.id.btn_checkphone_verifycode);
		// A phone number that is already registered is refused by the server, and no code is
		// generated for it.
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertNull(SERVER.lastCode(usedPhone));

		String phone = newPhone();
		type(register, R.id.et_checkphone_phone, phone);
		click(register, R.id.btn_checkphone_verifycode);
		waitFor(() -> SERVER.lastCode(phone) != null);
		// Appending 9 makes a code that cannot equal the one the server sent, so the code error
		// icon must appear.
		type(register, R.id.et_checkphone_verifycode, SERVER.lastCode(phone) + "9");
		click(register, R.id.btn_checkphone_register);
		waitFor(() -> shown(register, R.id.iv_checkphone_codeerror));
		type(register, R.id.et_checkphone_verifycode, SERVER.lastCode(phone));
		click(register, R.id.btn_checkphone_register);
		// The password step appears in the same activity once the code is accepted, so the test
		// waits for its field to exist.
		waitFor(() -> register.findViewById(R.id.et_password_pwd) != null);

		// Passwords must have 6 to 20 characters: 5 and 21 characters are refused, while secret33
		// with 8 passes.
		type(register, R.id.et_password_pwd, "12345");
		refused(register, R.id.btn_password_next, "请输入6~20位的密码");
		type(register, R.id.et_password_pwd, "123456789012345678901");
		refused(register, R.id.btn_password_next, "请输入6~20位的密码");
		type(register, R.id.et_password_pwd, "secret33");
		click(register, R.id.btn_password_next);
		waitFor(() -> register.findViewById(R.id.et_success_register_nickname) != null);

		// An empty nickname and a seven-character one are both refused, since at most six
		// characters are allowed.
		refused(register, R.id.btn_success_register_next, "请输入6个字内的昵称");
		type(register, R.id.et_success_register_nickname, "一二三四五六七");
		refused(register, R.id.btn_success_register_next, "请输入6个字内的昵称");
		type(register, R.id.et_success_register_nickname, taken);
		click(register, R.id.btn_success_register_next);
		waitFor(() -> "昵称已经被注册过,请重新输入".equals(toast()));
		// A taken nickname leaves the register screen open for another try.
		assertFalse(register.isFinishing());
	}

	@Test
	public void findPasswordScreen() {
		FindPwdActivity unknown = start(FindPwdActivity.class);
		// A ten-digit number is refused on the screen without asking the server.
		type(unknown, R.id.et_checkphone_phone, "1381234567");
		click(unknown, R.id.btn_checkphone_verifycode);
		assertTrue(shown(unknown, R.id.iv_checkphone_phoneerror));
		type(unknown, R.id.et_checkphone_phone, newPhone());
		click(unknown, R.id.btn_checkphone_verifycode);
		waitFor(() -> "用户不存在".equals(toast()));

		logInNewUser("寻" + newPhone().substring(6));
		String phone = YazhaiApplication.sLocalInfo.getPhone();
		FindPwdActivity find = start(FindPwdActivity.class);
		// Tapping the button with no code shows the code error, and tapping the code field hides
		// it again.
		click(find, R.id.btn_checkphone_register);
		assertTrue(shown(find, R.id.iv_checkphone_codeerror));
		find.findViewById(R.id.et_checkphone_verifycode).performClick();
		assertFalse(shown(find, R.id.iv_checkphone_codeerror));
		type(find, R.id.et_checkphone_phone, phone);
		click(find, R.id.btn_checkphone_verifycode);
		// uuid is set once the server has answered the code request, and only then is the code
		// read from SERVER.
		waitFor(() -> find.uuid != null);
		type(find, R.id.et_checkphone_verifycode, SERVER.lastCode(phone) + "9");
		click(find, R.id.btn_checkphone_register);
		waitFor(() -> shown(find, R.id.iv_checkphone_codeerror));
		assertFalse(find.isFinishing());
	}

	@Test
	public void passwordAndNicknameLengths() {
		ResetPwdActivity reset = start(ResetPwdActivity.class);
		type(reset, R.id.et_resetpwd_activity_pwd, "12345");
		refused(reset, R.id.btn_resetpwd_activity_next, "请输入6~20位的密码");
		// After a refused reset the password field is emptied.
		assertEquals("", ((android.widget.EditText) reset.findViewById(R.id.et_resetpwd_activity_pwd)).getText().toString());

		UpdatePwdActivity update = start(UpdatePwdActivity.class);
		type(update, R.id.et_updatepwd_activity_oldpwd, "secret1");
		type(update, R.id.et_updatepwd_activity_newpwd, "123456789012345678901");
		refused(update, R.id.btn_updatepwd_activity_update, "请输入6~20位的密码");

		NickNameActivity nick = AppLauncher.start(new Intent(app, NickNameActivity.class)
				.putExtra("nickname", "八个字的长长昵称").putExtra("sex", "f"));
		// The eight-character nickname extra is cut to its first six characters when the screen
		// opens.
		assertEquals("八个字的长长", nick.m_etNickname.getText().toString());
		// A nickname of only spaces counts as empty.
		type(nick, R.id.et_nickname_activity_nickname, "   ");
		refused(nick, R.id.btn_nickname_activity_save, "请输入6个字内的昵称");
		type(nick, R.id.et_nickname_activity_nickname, "一二三四五六七");
		refused(nick, R.id.btn_nickname_activity_save, "请输入6个字内的昵称");
	}

	@Test
	public void profileAndFeedbackScreens() {
		logInNewUser("拒" + newPhone().substring(6));
		CommentActivity comment = start(CommentActivity.class);
		refused(comment, R.id.ll_comment_activity_save, "叛逆宣言不能为空");

		DescribeActivity describe = start(DescribeActivity.class);
		refused(describe, R.id.btn_describe_activity_sure, "内容不能为空！");
		// The server does not accept this ssid, so the save fails: the toast shows, mCount stays 0
		// and the login screen is opened.
		YazhaiApplication.sLocalInfo.setSsid("no-longer-valid");
		type(describe, R.id.et_describe_activity_answer, "某明星");
		click(describe, R.id.btn_describe_activity_sure);
		waitFor(() -> "未知错误,保存失败".equals(toast()));
		assertEquals(0, describe.mCount);
		assertTrue(follow() instanceof LoginActivity);

		FeedbackActivity feedback = start(FeedbackActivity.class);
		type(feedback, R.id.et_feedback_activity_content, "反馈");
		// 0123456 is refused as a QQ number while 123456 is accepted, so the next refusal comes
		// from the length check alone.
		type(feedback, R.id.et_feedback_activity_contact, "0123456");
		refused(feedback, R.id.btn_feedback_activity_sub, "QQ格式不正确");
		type(feedback, R.id.et_feedback_activity_contact, "123456");
		// 301 characters is one over the 300 limit, and the toast reports the current count.
		type(feedback, R.id.et_feedback_activity_content, new String(new char[301]).replace('\0', '长'));
		refused(feedback, R.id.btn_feedback_activity_sub, "内容字数限制为300,当前字数为:301");
	}
}
