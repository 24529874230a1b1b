package com.yz.yazhai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.yz.share.R;
import com.yz.yazhai.AppTestCase;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.utils.Account;
import com.yz.yazhai.utils.UserAccountManager;

import org.junit.Test;

/** 手机号密码登录, QQ与微博登录 */
public class LoginActivityTest extends AppTestCase {

	@Test
	public void phoneAndPasswordLogIn() {
		String nickname = "登" + newPhone().substring(6);
		logInNewUser(nickname);
		String phone = YazhaiApplication.sLocalInfo.getPhone();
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

		pwd.setText("secret1");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(login::isFinishing);
		assertTrue(YazhaiApplication.sIsLogin);
		assertEquals(nickname, YazhaiApplication.sUser.getBaseInfo().getNickname());
		assertEquals(16, shadowOf(login).getResultCode());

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
		assertEquals(1, YazhaiApplication.sUser.getBaseInfo().getSex());
	}
}
