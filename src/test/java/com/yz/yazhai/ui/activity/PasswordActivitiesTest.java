/*
 * Runs password recovery from the login screen through the code check and the reset, then logs in
 * with the new password. It also changes the password from the profile editor and checks the
 * server through HttpUtil.login. A last test covers an empty server answer to the reset. login()
 * hands an AtomicReference to an Answer callback and waits until it holds the reply.
 */
package com.yz.yazhai.ui.activity;

import static com.yz.yazhai.ui.activity.RegisterActivityTest.click;
import static com.yz.yazhai.ui.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.LoginResultEntity;
import com.yz.yazhai.utils.HttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** 找回并重置密码, 修改密码 */
public class PasswordActivitiesTest extends AppTestCase {

	@Test
	public void findAndResetThePassword() {
		logInNewUser("找" + newPhone().substring(6));
		String phone = YazhaiApplication.sLocalInfo.getPhone();
		// Logs the user out in memory only, so the login screen starts logged out while the server
		// keeps the account.
		YazhaiApplication.sIsLogin = false;
		YazhaiApplication.sUser = null;

		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.iv_login_forget_pwd);
		FindPwdActivity find = (FindPwdActivity) follow();
		type(find, R.id.et_checkphone_phone, phone);
		click(find, R.id.btn_checkphone_verifycode);
		// uuid is set once the server has sent a code, and only then can SERVER.lastCode be read.
		waitFor(() -> find.uuid != null);
		type(find, R.id.et_checkphone_verifycode, SERVER.lastCode(phone));
		click(find, R.id.btn_checkphone_register);
		waitFor(find::isFinishing);

		ResetPwdActivity reset = (ResetPwdActivity) follow();
		type(reset, R.id.et_resetpwd_activity_pwd, "reset123");
		click(reset, R.id.btn_resetpwd_activity_next);
		waitFor(reset::isFinishing);
		assertEquals("重置密码成功！", toast());
		// A successful reset puts the new password into the login screen that is still open.
		EditText pwd = (EditText) login.findViewById(R.id.et_login_pwd);
		assertEquals("reset123", pwd.getText().toString());

		type(login, R.id.et_login_username, phone);
		click(login, R.id.btn_login_login);
		waitFor(login::isFinishing);
		assertTrue(YazhaiApplication.sIsLogin);
	}

	@Test
	public void changeThePassword() {
		logInNewUser("改" + newPhone().substring(6));
		String phone = YazhaiApplication.sLocalInfo.getPhone();
		EditorInfoActivity editor = start(EditorInfoActivity.class);
		click(editor, R.id.group_editorinfo_activity_updatepwd);
		UpdatePwdActivity update = (UpdatePwdActivity) follow();

		type(update, R.id.et_updatepwd_activity_oldpwd, "notmine1");
		type(update, R.id.et_updatepwd_activity_newpwd, "change12");
		click(update, R.id.btn_updatepwd_activity_update);
		waitFor(() -> "密码错误，请重新输入密码".equals(toast()));
		// A wrong old password empties the old-password field.
		assertEquals("", update.m_etOldpwd.getText().toString());

		type(update, R.id.et_updatepwd_activity_oldpwd, "secret1");
		type(update, R.id.et_updatepwd_activity_newpwd, "change12");
		click(update, R.id.btn_updatepwd_activity_update);
		waitFor(update::isFinishing);
		assertEquals("修改密码成功", toast());
		// Code 1 for the new password and 0 for the old one shows that the server changed the
		// password.
		assertEquals(1, login(phone, "change12").getCode());
		assertEquals(0, login(phone, "secret1").getCode());
	}

	private static LoginResultEntity login(String phone, String pwd) {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		HttpUtil.login(phone, pwd, new Answer<LoginResultEntity>(answer) {});
		waitFor(() -> answer.get() != null);
		return (LoginResultEntity) answer.get();
	}

	/** 重置密码时服务器的回答为空: 关闭进度框并提示, 不崩溃 */
	@Test
	public void anEmptyAnswerToTheResetIsTold() {
		ResetPwdActivity reset = start(ResetPwdActivity.class);
		// Only the next call to this path gets an empty answer.
		SERVER.answerEmptyOnce("/app/recovery/resetpwd.do");
		type(reset, R.id.et_resetpwd_activity_pwd, "reset123");
		click(reset, R.id.btn_resetpwd_activity_next);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("重置密码失败,请稍后再试", toast());
		assertFalse(reset.isFinishing());
	}
}
