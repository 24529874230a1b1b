/*
 * Logs in with phone and password against the server, covering an empty password, a wrong one and
 * the right one, and checks that the account is remembered. QQ and Weibo logins share
 * platformLogIn. There the platform login finishes the login screen, and a nickname screen
 * prefilled with the platform name registers the user and opens the profile editor. Two tests
 * drive server answers other than success, so the progress dialog is dismissed and a failure toast
 * is shown.
 */
package com.yz.yazhai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.yz.share.R;
import com.yz.stubs.server.AppLauncher;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.utils.Account;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.UserAccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** 手机号密码登录, QQ与微博登录 */
public class LoginActivityTest extends AppTestCase {

	@Test
	public void phoneAndPasswordLogIn() {
		String nickname = "登" + newPhone().substring(6);
		logInNewUser(nickname);
		String phone = YazhaiApplication.sLocalInfo.getPhone();
		// Logs the user out in memory only, so the login screen starts logged out while the server
		// keeps the account.
		YazhaiApplication.sIsLogin = false;
		YazhaiApplication.sUser = null;

		LoginActivity login = start(LoginActivity.class);
		EditText name = (EditText) login.findViewById(R.id.et_login_username);
		EditText pwd = (EditText) login.findViewById(R.id.et_login_pwd);
		name.setText(phone);
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("用户名或密码为空", toast());

		pwd.setText("wrong11");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(() -> "密码错误".equals(toast()));
		assertTrue(!login.isFinishing() && !YazhaiApplication.sIsLogin);

		// secret1 is the password the remembered-account check below expects for an account made
		// by logInNewUser.
		pwd.setText("secret1");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(login::isFinishing);
		assertTrue(YazhaiApplication.sIsLogin);
		assertEquals(nickname, YazhaiApplication.sUser.getBaseInfo().getNickname());
		// On success the login screen finishes with result code 16.
		assertEquals(16, shadowOf(login).getResultCode());

		// The last used account must carry the phone number as its uuid and the plain password.
		Account remembered = UserAccountManager.alloc().reloadData().getLastUsedAccount();
		assertEquals(phone, remembered.getUUID());
		assertEquals("secret1", remembered.getPassword());
	}

	@Test
	public void qqLogInRegistersANewUser() {
		platformLogIn(R.id.btn_login_qq, "qq测试用户");
	}

	@Test
	public void weiboLogInRegistersANewUser() {
		platformLogIn(R.id.btn_login_weibo, "sina测试");
	}

	/** 第一次用平台账号登录: 输入昵称, 注册后打开资料编辑, 服务器保存昵称与性别(测试账号为男) */
	private void platformLogIn(int button, String suggested) {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(button).performClick();
		// The platform login finishes the login screen and opens the nickname screen, which
		// follow() returns.
		waitFor(login::isFinishing);
		NickNameActivity nick = (NickNameActivity) follow();
		assertEquals(suggested, nick.m_etNickname.getText().toString());
		assertTrue(YazhaiApplication.sLocalInfo.getIsThirdLogin());

		String nickname = "平" + newPhone().substring(6);
		nick.m_etNickname.setText(nickname);
		nick.findViewById(R.id.btn_nickname_activity_save).performClick();
		waitFor(nick::isFinishing);
		assertTrue(YazhaiApplication.sIsLogin);
		assertTrue(follow() instanceof EditorInfoActivity);
		waitFor(() -> YazhaiApplication.sUser != null);
		assertEquals(nickname, YazhaiApplication.sUser.getBaseInfo().getNickname());
		// The platform's test account is male, and the server stores that as sex 1.
		assertEquals(1, YazhaiApplication.sUser.getBaseInfo().getSex());
	}

	/** 注册昵称时服务器回答 1 与 -3 之外的代码 (如登录已失效): 关闭进度框并提示 */
	@Test
	public void aNicknameRefusedForAnotherReasonIsTold() {
		// A uuid and ssid that the server does not know make it answer with a code other than 1 or
		// -3.
		YazhaiApplication.sLocalInfo.setUuid("nobody");
		YazhaiApplication.sLocalInfo.setSsid("expired");
		NickNameActivity nick = AppLauncher.start(new Intent(app, NickNameActivity.class).putExtra("nickname", "昵称").putExtra("sex", "m"));
		nick.findViewById(R.id.btn_nickname_activity_save).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("注册失败,请稍后再试", toast());
		assertFalse(nick.isFinishing());
	}

	/** 本应用登录回答 1 与 -99 之外的代码 (如账号不存在): 关闭进度框并提示 */
	@Test
	public void aLocalLogInRefusedForAnotherReasonIsTold() {
		LoginActivity login = start(LoginActivity.class);
		// The progress dialog awaited below is this one, set by reflection because localLogin is
		// called directly rather than through a click.
		ReflectionHelpers.setField(login, "mDialog", DialogUtils.getDialog(login));
		YazhaiApplication.sLocalInfo.setUuid("nobody");
		login.localLogin();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("登录失败,请稍后再试", toast());
	}
}
