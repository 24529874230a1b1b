/*
 * Robolectric test that walks registration from the login screen through phone check, password and
 * nickname pages of RegisterActivity, reading the verification code the test server issued. It
 * then checks that the user is logged in, both screens finish, the profile editor opens and the
 * phone is stored as the last used account.
 */
package com.yz.yazhai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.utils.UserAccountManager;

import org.junit.Test;

/** 注册: 验证手机, 设置密码, 设置昵称 */
public class RegisterActivityTest extends AppTestCase {

	/**
	 * Casts to TextView, which also covers EditText fields since EditText extends it.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void registerFromTheLoginScreen() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.iv_login_register);
		RegisterActivity register = (RegisterActivity) follow();

		String phone = newPhone();
		type(register, R.id.et_checkphone_phone, phone);
		click(register, R.id.btn_checkphone_verifycode);
		// The code is taken from the test server's record for this phone, so the test waits until
		// one is issued.
		waitFor(() -> SERVER.lastCode(phone) != null);
		type(register, R.id.et_checkphone_verifycode, SERVER.lastCode(phone));
		click(register, R.id.btn_checkphone_register);
		// Each step swaps the page inside the same activity, so the next page is detected by its
		// field appearing.
		waitFor(() -> register.findViewById(R.id.et_password_pwd) != null);

		type(register, R.id.et_password_pwd, "secret22");
		click(register, R.id.btn_password_next);
		waitFor(() -> register.findViewById(R.id.et_success_register_nickname) != null);
		assertEquals("账号: " + phone,
				((TextView) register.findViewById(R.id.txt_success_register_username)).getText().toString());

		String nickname = "注" + phone.substring(6);
		type(register, R.id.et_success_register_nickname, nickname);
		click(register, R.id.btn_success_register_next);
		waitFor(register::isFinishing);
		assertTrue(YazhaiApplication.sIsLogin);
		// Finishing registration also finishes the login screen it came from.
		assertTrue(login.isFinishing());
		assertTrue(follow() instanceof EditorInfoActivity);
		waitFor(() -> YazhaiApplication.sUser != null);
		assertEquals(nickname, YazhaiApplication.sUser.getBaseInfo().getNickname());
		// The phone number serves as the stored account's UUID.
		assertEquals(phone, UserAccountManager.alloc().getLastUsedAccount().getUUID());
	}
}
