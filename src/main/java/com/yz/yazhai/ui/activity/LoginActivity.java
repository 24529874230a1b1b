/*
 * Drives sign-in: a password login, or a QQ or Weibo OAuth login, each ends in a chain of server
 * calls that stores session ids in the shared local info, then localLogin and query load the user
 * and close the screen with a result. A progress dialog is opened on each login click and closed
 * through mHandler, whose empty message 0 is sent on each failure branch and before the final
 * outcome, so handleMessage is the single dismiss point. The static sLoginExist flag is true while
 * the screen lives and gates whether query publishes the user. A local broadcast receiver,
 * registered lazily before the register or password-reset screens open, lets those screens close
 * this one or fill in a new password.
 */
package com.yz.yazhai.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.LocalInfoEntity;
import com.yz.yazhai.entities.LoginResultEntity;
import com.yz.yazhai.entities.UserEntity;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.Account;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.LocalInfoManager;
import com.yz.yazhai.utils.UserAccountManager;
import com.yz.yazhai.utils.YzRequestCallBack;

import java.util.Map;

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

	private EditText m_etUsername;
	private EditText m_etPwd;
	/**
	 * Null until setBroadcast first runs; non-null means the receiver is registered and onDestroy
	 * must unregister it.
	 */
	private RegisterBroadcast mBroadcast;
	/**
	 * Replaced on each login click; handleMessage dismisses whichever dialog was assigned last.
	 */
	private Dialog mDialog;
	/**
	 * Created in onCreate with this activity as its callback, so every message posted to it runs
	 * handleMessage on the main thread.
	 */
	Handler mHandler;
	/**
	 * Social SDK service keyed by a fixed descriptor; its config holds the SSO handlers that
	 * onActivityResult looks up by request code.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Lets the caller receive MSG_LOGIN as the result code after a successful login, set through
	 * setBackResult.
	 */
	public static void actionStartForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Marks the screen as alive; query only publishes the user while this stays true, and
		// onDestroy clears it.
		YazhaiApplication.sLoginExist = true;
		mHandler = new Handler(this);
		m_etUsername = (EditText) findViewById(R.id.et_login_username);
		m_etPwd = (EditText) findViewById(R.id.et_login_pwd);
		ImageView forgetPwd = (ImageView) findViewById(R.id.iv_login_forget_pwd);
		ImageView register = (ImageView) findViewById(R.id.iv_login_register);
		ImageView agreement = (ImageView) findViewById(R.id.iv_login_user_agreement);
		Button qq = (Button) findViewById(R.id.btn_login_qq);
		Button weibo = (Button) findViewById(R.id.btn_login_weibo);
		Button login = (Button) findViewById(R.id.btn_login_login);
		// Runs after the fields are looked up, since setData writes into them.
		setData();

		forgetPwd.setOnClickListener(this);
		register.setOnClickListener(this);
		agreement.setOnClickListener(this);
		qq.setOnClickListener(this);
		weibo.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO authorization returns through the activity result, so it is forwarded to the handler
		// registered for this request code to let the SDK finish and call the auth listener; codes
		// with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Prefills the form from the last used account; each field is set only when its value is
	 * non-null, so a missing password leaves the field as laid out.
	 */
	private void setData() {
		Account account = UserAccountManager.alloc().getLastUsedAccount();
		if (account != null) {
			String username = account.getUUID();
			String pwd = account.getPassword();
			if (username != null) {
				m_etUsername.setText(username);
			}
			if (pwd != null) {
				m_etPwd.setText(pwd);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_forget_pwd:
			// Registered before opening so the child screen's broadcast can close this one or
			// return a new password.
			setBroadcast();
			FindPwdActivity.actionStart(this);
			break;
		case R.id.iv_login_register:
			setBroadcast();
			RegisterActivity.actionStart(this);
			break;
		case R.id.iv_login_user_agreement:
			AgreementActivity.actionStart(this);
			break;
		case R.id.btn_login_qq:
			// The dialog is shown before the async flow starts; the flow's end sends message 0 to
			// dismiss it.
			mDialog = DialogUtils.getDialog(this);
			qqLogin();
			break;
		case R.id.btn_login_weibo:
			mDialog = DialogUtils.getDialog(this);
			weiboLogin();
			break;
		case R.id.btn_login_login:
			// Both values are trimmed, so a field holding only spaces counts as empty and no
			// request is sent.
			final String pwd = m_etPwd.getText().toString().trim();
			final String username = m_etUsername.getText().toString().trim();
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
				mDialog = DialogUtils.getDialog(this);
				HttpUtil.login(username, pwd, new YzRequestCallBack<LoginResultEntity>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mHandler.sendEmptyMessage(0);
						ToastUtil.showShort(getApplicationContext(), R.string.no_network);
					}

					@Override
					public void onSuccess(LoginResultEntity result) {
						if (result == null) {
							// A null body is treated like a network failure: the dialog is
							// dismissed and the no-network toast shown.
							onFailure(null, null);
							return;
						}
						// Only code 1 continues: the returned uuid and ssid are saved in shared
						// local info, the credentials stored as the last used account, and
						// localLogin runs with the dialog still showing; any other code shows the
						// server's message.
						if (result.getCode() == 1) {
							LocalInfoManager localInfo = YazhaiApplication.sLocalInfo;
							localInfo.setUuid(result.getUuid());
							localInfo.setSsid(result.getSsid());
							UserAccountManager manager = UserAccountManager.alloc();
							manager.updateAccountState(username, pwd);
							manager.notifyAccountLogin(Account.getInstance(username, pwd));
							localInfo.setThirdLogin(false);
							localLogin();
						} else {
							mHandler.sendEmptyMessage(0);
							ToastUtil.showShort(LoginActivity.this, result.getMsg());
						}
					}
				});
			} else {
				ToastUtil.showShort(this, "用户名或密码为空");
			}
			break;
		}
	}

	/**
	 * qq登入
	 */
	private void qqLogin() {
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// The QQ handler is added to the SDK before doOauthVerify so the QQ platform can be
		// authorized.
		qqSsoHandler.addToSocialSDK();
		mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Authorization counts only when the bundle has a non-empty uid; the token and
				// openid from the same bundle are passed on to fetch the profile and then the
				// server id.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					// uid不为空，获取用户信息
					getQQUserInfo(value.getString("access_token"), value.getString("openid"));
				} else {
					mHandler.sendEmptyMessage(0);
					Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	// 微博登入
	private void weiboLogin() {
		// With a Weibo token already stored, authorization is skipped and the profile is fetched
		// directly, after setting the Sina SSO handler on the config.
		if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			getSinaUserInfo();
		} else {
			mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					mHandler.sendEmptyMessage(0);
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						// uid不为空，获取用户信息
						getSinaUserInfo();
					} else {
						mHandler.sendEmptyMessage(0);
						Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					mHandler.sendEmptyMessage(0);
				}
			});
		}
	}

	/**
	 * Profile values from the platform, passed to NickNameActivity when localLogin gets -99; empty
	 * until a profile fetch succeeds, so a password login passes empty strings.
	 */
	String mNickname = "";
	String mSex = "";

	public void getQQUserInfo(final String accessToken, final String openid) {
		mController.getPlatformInfo(this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only status 200 with a map proceeds; a gender equal to the Chinese word for male
				// becomes m and any other value f, e.g. 女 gives f.
				if (status == 200 && info != null) {
					mNickname = info.get("screen_name").toString();
					if ("男".equals(info.get("gender").toString())) {
						mSex = "m";
					} else {
						mSex = "f";
					}
					getQqId(openid, accessToken);
				} else {
					mHandler.sendEmptyMessage(0);
					ToastUtil.showShort(LoginActivity.this, "发生错误：" + status);
				}
			}

		});
	}

	public void getSinaUserInfo() {
		mController.getPlatformInfo(this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Weibo gender 1 maps to m and any other value to f, e.g. 0 gives f; the uid and
				// access token here come from the profile map, not the auth bundle.
				if (status == 200 && info != null) {
					mNickname = info.get("screen_name").toString();
					String access = info.get("access_token").toString();
					String uid = info.get("uid").toString();
					if ("1".equals(info.get("gender").toString())) {
						mSex = "m";
					} else {
						mSex = "f";
					}
					getWeiboId(uid, access);
				} else {
					mHandler.sendEmptyMessage(0);
					ToastUtil.showShort(LoginActivity.this, "发生错误：" + status);
				}
			}

		});
	}

	/**
	 * Second step shared by password and third-party logins, reached only after uuid and ssid are
	 * stored.
	 */
	final void localLogin() {
		HttpUtil.localLogin(new YzRequestCallBack<LocalInfoEntity>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mHandler.sendEmptyMessage(0);
				ToastUtil.showShort(getApplicationContext(), R.string.no_network);
			}

			@Override
			public void onSuccess(LocalInfoEntity result) {
				if (result == null) {
					onFailure(null, null);
					return;
				}
				// Code 1 stores the returned uuid as yzid and goes on to query; -99 registers the
				// receiver, opens NickNameActivity with the fetched nickname and sex and closes
				// this screen; other codes show a generic failure.
				if (result.getCode() == 1) {
					LocalInfoManager localInfo = YazhaiApplication.sLocalInfo;
					localInfo.setYzid(result.getUuid());
					query();
				} else if (result.getCode() == -99) {
					mHandler.sendEmptyMessage(0);
					setBroadcast();
					NickNameActivity.actionStart(LoginActivity.this, mNickname, mSex);
					finish();
				} else {
					mHandler.sendEmptyMessage(0);
					ToastUtil.showShort(LoginActivity.this, "登录失败,请稍后再试");
				}
			}
		});
	}

	/**
	 * A second call returns early, so the receiver is registered at most once and unregistered
	 * once in onDestroy.
	 */
	public void setBroadcast() {
		if (mBroadcast != null) {
			return;// 已注册, onDestroy时注销
		}
		mBroadcast = new RegisterBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yz.yazhai.LoginActivity");
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast, filter);
	}

	/**
	 * Final step: the dialog is dismissed before the result is checked. With code 1 and the screen
	 * still alive, the user is published app-wide, the login flag set, MSG_LOGIN returned and the
	 * screen closed; otherwise the screen stays open with no message.
	 */
	final void query() {
		HttpUtil.query(new YzRequestCallBack<UserEntity>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mHandler.sendEmptyMessage(0);
				ToastUtil.showShort(getApplicationContext(), R.string.no_network);
			}

			@Override
			public void onSuccess(UserEntity userEntity) {
				if (userEntity == null) {
					onFailure(null, null);
					return;
				}
				mHandler.sendEmptyMessage(0);
				if (userEntity.getCode() == 1 && YazhaiApplication.sLoginExist) {
					YazhaiApplication.setUser(userEntity);
					YazhaiApplication.sIsLogin = true;
					setBackResult();
					finish();
				}
			}
		});
	}

	final void setBackResult() {
		setResult(com.yz.yazhai.constant.Message.MSG_LOGIN);
	}

	/**
	 * Type 0 closes this screen and type 1 puts the pwd extra into the password field; a missing
	 * type defaults to -1 and is ignored.
	 */
	private class RegisterBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			switch (data.getIntExtra("type", -1)) {
			case 0:
				finish();
				break;
			case 1:
				m_etPwd.setText(data.getStringExtra("pwd"));
				break;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message, whatever its what, only dismisses the current dialog and is reported as
		// handled.
		mDialog.dismiss();
		return true;
	}

	/**
	 * Exchanges the Weibo uid and token for session ids; on code 1 they are stored with
	 * third-party login set to true and localLogin follows, while other codes only dismiss the
	 * dialog without a toast.
	 */
	final void getWeiboId(String weiboId, String token) {
		HttpUtil.getWeiboId(weiboId, token, new YzRequestCallBack<LoginResultEntity>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mHandler.sendEmptyMessage(0);
				ToastUtil.showShort(getApplicationContext(), R.string.no_network);
			}

			@Override
			public void onSuccess(LoginResultEntity result) {
				if (result == null) {
					onFailure(null, null);
					return;
				}
				if (result.getCode() == 1) {
					LocalInfoManager localInfo = YazhaiApplication.sLocalInfo;
					localInfo.setUuid(result.getUuid());
					localInfo.setSsid(result.getSsid());
					localInfo.setThirdLogin(true);
					localLogin();
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * Same exchange as getWeiboId, using the QQ openid and token.
	 */
	final void getQqId(String qqId, String token) {
		HttpUtil.getQqId(qqId, token, new YzRequestCallBack<LoginResultEntity>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mHandler.sendEmptyMessage(0);
				ToastUtil.showShort(getApplicationContext(), R.string.no_network);
			}

			@Override
			public void onSuccess(LoginResultEntity result) {
				if (result == null) {
					onFailure(null, null);
					return;
				}
				if (result.getCode() == 1) {
					LocalInfoManager localInfo = YazhaiApplication.sLocalInfo;
					localInfo.setUuid(result.getUuid());
					localInfo.setSsid(result.getSsid());
					localInfo.setThirdLogin(true);
					localLogin();
				} else {
					mHandler.sendEmptyMessage(0);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleared first so a query callback arriving after destruction neither publishes the user
		// nor sets a result.
		YazhaiApplication.sLoginExist = false;
		if (mBroadcast != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
		}
		super.onDestroy();
	}
}
