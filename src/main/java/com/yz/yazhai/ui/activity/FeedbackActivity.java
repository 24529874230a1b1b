/*
 * Collects feedback text and a numeric QQ-style contact, checks both locally, then posts them
 * through HttpUtil.feedback while the dialog from DialogUtils is kept in mDialog. The back area
 * finishes the activity. The submit button runs the checks in onClick, which hand off to
 * feedback() only when both pass, and the callback dismisses the dialog and toasts the outcome.
 */
package com.yz.yazhai.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText	m_etContent;

	private EditText	m_etContact;
	Dialog				mDialog;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initView();

	}

	private void initView() {

		m_etContent = (EditText) findViewById(R.id.et_feedback_activity_content);
		m_etContact = (EditText) findViewById(R.id.et_feedback_activity_contact);

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_feedback_activity_back);
		Button btn_sub = (Button) findViewById(R.id.btn_feedback_activity_sub);

		backLayout.setOnClickListener(this);
		btn_sub.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_feedback_activity_back:
			finish();
			break;
		case R.id.btn_feedback_activity_sub:
			// 获取反馈内容，联系方式
			String message = m_etContent.getText().toString().trim();
			// Both inputs are trimmed, so surrounding spaces neither count toward the
			// 300-character limit nor break the contact pattern.
			String contact = m_etContact.getText().toString().trim();

			// 检验
			// QQ格式
			if (!contact.matches("[1-9][0-9]{5,11}")) {
				// The contact must be 6 to 12 digits with a non-zero first digit: "123456" passes,
				// while "012345" and "12345" fail. An empty contact fails too, and this check runs
				// first, so this toast is the one shown when both fields are wrong.
				ToastUtil.showShortCenter(this, "QQ格式不正确");
				break;
			}

			// 为空提示
			if (TextUtils.isEmpty(message)) {
				ToastUtil.showShortCenter(this, "内容不能为空！");
				break;
			} else if (message.length() > 300) {
				// The limit applies to the trimmed text, so a 301-character message is rejected
				// and the toast reports 301.
				ToastUtil.showShortCenter(this, "内容字数限制为300,当前字数为:" + message.length());
				break;
			}

			// 提交反馈
			if (!TextUtils.isEmpty(message)
					&& contact.matches("[1-9][0-9]{5,11}")) {
				// Reached only after both checks above have passed, so this call runs here; the
				// contact is read again from the field with the same trim.
				feedback(message, m_etContact.getText().toString().trim());
			}
			break;

		default:
			break;
		}
	}

	private void feedback(String message, String contact) {
		// Kept in a field so the callback, which runs later, can dismiss it.
		mDialog = DialogUtils.getDialog(FeedbackActivity.this);
		HttpUtil.feedback(message, contact,
				new YzRequestCallBack<ResultEntity>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						ToastUtil.showShortCenter(getApplicationContext(),
								R.string.no_network);

					}

					@Override
					public void onSuccess(ResultEntity result) {
						if (result == null) {
							// A null body is handled like a network failure, which dismisses the
							// dialog and shows the no-network toast.
							onFailure(null, null);
							return;
						}
						mDialog.dismiss();
						// Any code other than 1 dismisses the dialog without a toast, and the
						// activity stays open in every case.
						if (result.getCode() == 1) {
							ToastUtil.showShortCenter(getApplicationContext(),
									"反馈成功!");
						}

					}
				});

	}

}
