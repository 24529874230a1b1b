/*
 * Lets the user set a new password for the account whose uuid is shown. The next button checks the
 * length, shows a dialog from DialogUtils and sends the password through HttpUtil.resetPwd. The
 * callback dismisses the dialog. It then reports failure, or on code 1 marks the app logged in,
 * broadcasts the new password, updates the last used stored account and finishes.
 */
package com.yz.yazhai.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.UserAccountManager;
import com.yz.yazhai.utils.YzRequestCallBack;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText m_etPwd;
    /**
     * A new dialog is created for each reset request and dismissed in both callbacks, which rely
     * on it being set before the request starts.
     */
    Dialog mDialog;
    
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        TextView txtRegisterTitle = (TextView) findViewById(R.id.txt_register_titlebar);
        LinearLayout lineBtnBack  = (LinearLayout) findViewById(R.id.ll_register_activity_back);
        Button btnNext = (Button) findViewById(R.id.btn_resetpwd_activity_next);
        TextView txtPhoneShow = (TextView) findViewById(R.id.txt_reset_activity_show_phone);
        m_etPwd = (EditText) findViewById(R.id.et_resetpwd_activity_pwd);

        txtRegisterTitle.setText("重置密码");
        txtPhoneShow.setText("账号: "+YazhaiApplication.sLocalInfo.getUuid());
        lineBtnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_register_activity_back:
                finish();
                break;
            case R.id.btn_resetpwd_activity_next:
                resetPwd();
                break;

            default:
                break;
        }

    }

	private void resetPwd() {
		// The text is trimmed, so leading or trailing spaces neither count toward the length nor
		// get sent. It is final so the callback can capture it.
		final String pwd = m_etPwd.getText().toString().trim();
		// Lengths 6 to 20 inclusive are accepted. A 5-character entry falls to the else branch and
		// clears the field, while a 6-character one is sent.
		if (pwd.length() >= 6 && pwd.length() <= 20) {
			mDialog = DialogUtils.getDialog(this);
			HttpUtil.resetPwd(pwd, new YzRequestCallBack<ResultEntity>() {

				@Override
				public void onFailure(HttpException e, String msg) {
					mDialog.dismiss();
					ToastUtil.showShortCenter(getApplicationContext(),
							R.string.no_network);
				}

				@Override
				public void onSuccess(ResultEntity result) {
					mDialog.dismiss();
					if (result == null) {
						ToastUtil.showShortCenter(getApplicationContext(), "重置密码失败,请稍后再试");
					} else if (result.getCode() == 1) {
						ToastUtil.showShort(getApplicationContext(), "重置密码成功！");
                        YazhaiApplication.sIsLogin = true;
                        // This local broadcast carries type 1 and the new password to receivers
                        // registered for the com.yz.yazhai.LoginActivity action.
                        Intent localIntent = new Intent("com.yz.yazhai.LoginActivity");
                        localIntent.putExtra("type",1);
                        localIntent.putExtra("pwd", pwd);
                        LocalBroadcastManager.getInstance(ResetPwdActivity.this).sendBroadcast(localIntent);
                        UserAccountManager manager=UserAccountManager.alloc();
                        // The stored account state changes only when a last used account exists.
                        // Otherwise the broadcast alone carries the new password.
                        if(manager.getLastUsedAccount()!=null){
                            manager.updateAccountState(manager.getLastUsedAccount().getUUID(),pwd);
                        }
                        finish();
					} else {
						// Any other code shows the server's own message from the result.
						ToastUtil.showShortCenter(getApplicationContext(),
								result.getMsg());
					}
				}
			});
		} else {
			ToastUtil.showShortCenter(this, "请输入6~20位的密码");
			m_etPwd.setText("");
		}
	}
}
