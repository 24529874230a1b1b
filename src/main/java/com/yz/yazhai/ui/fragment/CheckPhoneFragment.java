/*
 * First registration step: the user enters a mobile number, requests a code, then types it in and
 * moves on. mIsPhone tracks whether the number has 11 characters and mFlag whether the code button
 * is free; together they decide the button background and whether a request may go out. Requesting
 * a code first checks with the server that the number is not registered, then starts a 60-second
 * countdown driven by handleMessage through this fragment's Handler. A correct code stores the
 * phone in the application's local info and pushes PasswordFragment onto the back stack.
 */
package com.yz.yazhai.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.fragment.base.BaseFragment;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * 注册第一步：验证手机
 */
public class CheckPhoneFragment extends BaseFragment implements Handler.Callback,
		View.OnClickListener {

	/**
	 * True while the code button may send; false during the countdown.
	 */
	boolean			mFlag		= true;
	/**
	 * Set by the text watcher at exactly 11 characters; isMobileNO still checks the pattern before
	 * any request.
	 */
	boolean			mIsPhone	= false;

	private ImageView	m_ivPhoneerror;
	ImageView			m_ivCodeerror;
	private EditText	m_etPhone;
	private EditText	m_etVerifycode;
	Button				m_btnVerifycode;

	private Handler		mHandler;

	Dialog				mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_check_phone, container, false);
		// The fragment itself is the Handler callback, so countdown messages arrive in
		// handleMessage.
		mHandler = new Handler(this);

		// error
		m_ivPhoneerror = (ImageView) view.findViewById(R.id.iv_checkphone_phoneerror);
		m_ivCodeerror = (ImageView) view.findViewById(R.id.iv_checkphone_codeerror);

		// 手机号，验证码
		m_etPhone = (EditText) view.findViewById(R.id.et_checkphone_phone);
		m_etVerifycode = (EditText) view.findViewById(R.id.et_checkphone_verifycode);

		// 验证码button
		m_btnVerifycode = (Button) view.findViewById(R.id.btn_checkphone_verifycode);

		// 标题，下一步按钮，返回
		TextView textView = (TextView) view.findViewById(R.id.txt_register_titlebar);
		Button button = (Button) view.findViewById(R.id.btn_checkphone_register);
		LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.ll_register_activity_back);

		button.setText("下一步");
		textView.setText("注册");
		backLayout.setOnClickListener(this);
		button.setOnClickListener(this);
		m_btnVerifycode.setOnClickListener(this);

		// 手机号和验证码框设置点击后的监听
		m_etPhone.setOnClickListener(this);
		// Tapping either field hides its error icon, as handled in onClick.
		m_etVerifycode.setOnClickListener(this);

		m_etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked here: 13800000000 makes the button look active, 12345
				// reverts it.
				if (s.length() == 11) {
					// 到达11位,标记
					mIsPhone = true;
					// 变换可点击背景
					if (mFlag) {
						// During a countdown the background stays inactive; handleMessage restores
						// it when the count ends.
						m_btnVerifycode
								.setBackgroundResource(R.drawable.shape_verifycode_clickable);
					}
				} else {
					// 未达到11位,恢复,变换不可点击背景
					m_btnVerifycode.setBackgroundResource(R.drawable.shape_verifycode);
					mIsPhone = false;
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.et_checkphone_phone:
			// 隐藏错误图标
			m_ivPhoneerror.setVisibility(View.GONE);
			break;
		case R.id.et_checkphone_verifycode:
			m_ivCodeerror.setVisibility(View.GONE);
			break;
		case R.id.btn_checkphone_verifycode:
			// 获取验证码
			sendCode();
			break;
		case R.id.btn_checkphone_register:
			// 校验验证码，跳转设置密码
			checkPhone();
			break;
		case R.id.ll_register_activity_back:
			// Back finishes the whole host activity rather than popping a fragment.
			mActivityHost.finish();
			break;
		default:
			break;
		}
	}

	// 验证验证码
	private void checkPhone() {
		final String phone = m_etPhone.getText().toString().trim();
		String code = m_etVerifycode.getText().toString().trim();

		// Both the length flag and the number pattern must pass before the code is looked at.
		if (!mIsPhone || !isMobileNO(phone)) {
			m_ivPhoneerror.setVisibility(View.VISIBLE);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			m_ivCodeerror.setVisibility(View.VISIBLE);
			return;
		}

		// The progress dialog stays up until one of the callbacks dismisses it.
		mDialog = DialogUtils.getDialog(mActivityHost);
		HttpUtil.checkPhone(phone, code, new YzRequestCallBack<ResultEntity>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.showShortCenter(mActivityHost, R.string.no_network);
			}

			@Override
			public void onSuccess(ResultEntity result) {
				if (result == null) {
					// A null parse result is handled like a network error, which also dismisses
					// the dialog.
					onFailure(null, null);
					return;
				}
				mDialog.dismiss();
				// 验证码正确，code=1
				if (result.getCode() == 1) {
					// The phone is stored in the application-wide local info only once the code
					// checks out.
					YazhaiApplication.sLocalInfo.setPhone(phone);
					// add rather than replace keeps this fragment underneath, and addToBackStack
					// lets back return to it with the typed values.
					mFragmentManager.beginTransaction()
							.add(R.id.group_register_activity, new PasswordFragment())
							.addToBackStack(null)
							.commit();
				} else {
					// A wrong code shows the code error icon; the phone and code stay as typed.
					m_ivCodeerror.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 获取服务器的验证码，手机号已注册的不发送
	private void sendCode() {
		// 倒数未结束时不发送
		if (!mFlag) {
			return;
		}

		// 校验电话
		final String phone = m_etPhone.getText().toString().trim();
		if (!mIsPhone || !isMobileNO(phone)) {
			m_ivPhoneerror.setVisibility(View.VISIBLE);
			return;
		}

		// The registration check runs before any code is requested, so a registered number never
		// triggers a code.
		HttpUtil.existPhone(phone, new YzRequestCallBack<ResultEntity>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShortCenter(mActivityHost, R.string.no_network);
			}

			@Override
			public void onSuccess(ResultEntity result) {
				if (result == null) {
					onFailure(null, null);
					return;
				}
				// code=1 手机号已绑定账号
				if (result.getCode() == 1) {
					ToastUtil.showShortCenter(mActivityHost, "该手机号已注册");
				} else {
					// Any code other than 1 means the number is free; only now does the countdown
					// start.
					getCode(phone);
				}
			}
		});
	}

	final void getCode(String phone) {
		// 请求验证码，按钮内显示60秒倒数
		m_btnVerifycode.setText("重新发送(" + 60 + ")");
		// The message's what field carries the seconds left; 60 starts the count at once.
		mHandler.sendEmptyMessage(60);

		// 改变变量状态
		mFlag = false;
		// 变成不可点击状态的背景
		m_btnVerifycode.setBackgroundResource(R.drawable.shape_verifycode);

		HttpUtil.getCode(phone, new YzRequestCallBack<ResultEntity>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showShortCenter(mActivityHost, R.string.no_network);
			}

			@Override
			public void onSuccess(ResultEntity result) {
				if (result == null) {
					onFailure(null, null);
					return;
				}
				// code=1 已发送
				if (result.getCode() != 1) {
					// The server's msg is shown for any code other than 1; the countdown keeps
					// running regardless.
					ToastUtil.showShortCenter(mActivityHost, result.getMsg());
				}
			}
		});
	}

	/**
	 * 判断 给定字符串是否电话号码
	 */
	private boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		// Eleven digits starting with 1 and then 3, 5 or 8: 13812345678 passes, 14712345678 fails
		// on the second digit.
		return mobiles.matches("[1][358]\\d{9}");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// what holds the seconds left. Tracing from 60: the text shows 59 at once and 59 is queued
		// one second later, and so on until 1 shows 0 and queues 0; message 0 then resets the
		// button, about 60 seconds after the start.
		int code = msg.what;
		if (code > 0) {
			code--;
			// 显示倒数，每秒减一
			m_btnVerifycode.setText("重新发送(" + code + ")");
			mHandler.sendEmptyMessageDelayed(code, 1000);
		} else {
			// 重新发送可点击
			mFlag = true;
			// 换可点击背景
			if (mIsPhone) {
				// The active background returns only if the number is still 11 characters long.
				m_btnVerifycode
						.setBackgroundResource(R.drawable.shape_verifycode_clickable);
			}
			// 恢复获取验证码文字
			m_btnVerifycode.setText("获取验证码");
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

}
