/*
 * Lets a signed-in user change the password. The update button checks the new password's length
 * locally, sends old and new passwords to the server, and reports the outcome with toasts. On
 * success it sends the new password in a local broadcast with action
 * "com.yz.yazhai.LoginActivity", updates the stored last-used account and closes; a rejected
 * change clears both fields. The progress dialog created before the request is dismissed on every
 * callback path.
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
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.UserAccountManager;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * 重设密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    EditText m_etOldpwd, m_etNewpwd;
    /**
     * Progress dialog for the request in flight; replaced on each update attempt.
     */
    Dialog mDialog;

    /**
     * Activity启动入口
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, UpdatePwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepwd);
        initView();
    }

    private void initView() {
        TextView titleBar = (TextView) findViewById(R.id.txt_register_titlebar);
        LinearLayout back = (LinearLayout) findViewById(R.id.ll_register_activity_back);
        Button btnUpdatepwd = (Button) findViewById(R.id.btn_updatepwd_activity_update);
        m_etOldpwd = (EditText) findViewById(R.id.et_updatepwd_activity_oldpwd);
        m_etNewpwd = (EditText) findViewById(R.id.et_updatepwd_activity_newpwd);

        titleBar.setText("修改密码");

        back.setOnClickListener(this);
        btnUpdatepwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_updatepwd_activity_update:
                updatePwd();
                break;
            case R.id.ll_register_activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void updatePwd() {
        String oldpwd = m_etOldpwd.getText().toString().trim();
        final String newpwd = m_etNewpwd.getText().toString().trim();
        // Length is checked after trimming and is inclusive: "abc12" (5) is rejected, while
        // "abc123" (6) and any 20-character password pass; the old password is sent without a
        // check.
        if (newpwd.length() >= 6 && newpwd.length() <= 20) {
            mDialog = DialogUtils.getDialog(this);
            HttpUtil.updatePwd(oldpwd, newpwd, new YzRequestCallBack<ResultEntity>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    mDialog.dismiss();
                    ToastUtil.showShortCenter(getApplicationContext(), R.string.no_network);
                }

                @Override
                public void onSuccess(ResultEntity result) {
                    // A null body is handled like a network failure: the dialog is dismissed and
                    // the no-network toast shown.
                    if (result == null) {
                        onFailure(null, null);
                        return;
                    }
                    mDialog.dismiss();
                    if (result.getCode() == 1) {
                        ToastUtil.showShortCenter(getApplicationContext(), "修改密码成功");
                        // Extras type=1 and pwd carry the new password to any local receiver
                        // registered for this action.
                        Intent intent = new Intent("com.yz.yazhai.LoginActivity");
                        intent.putExtra("type", 1);
                        intent.putExtra("pwd", newpwd);
                        LocalBroadcastManager.getInstance(UpdatePwdActivity.this).sendBroadcast(intent);
                        UserAccountManager accountManager = UserAccountManager.alloc();
                        // Only the last-used account's stored password is updated, keyed by its
                        // UUID; with no saved account, only the broadcast carries the change.
                        if (accountManager.getLastUsedAccount() != null) {
                            accountManager.updateAccountState(accountManager.getLastUsedAccount().getUUID(), newpwd);
                        }
                        finish();
                    } else {
                        ToastUtil.showShortCenter(getApplicationContext(), "密码错误，请重新输入密码");
                        m_etOldpwd.setText("");
                        m_etNewpwd.setText("");
                    }
                }
            });

        } else {
            ToastUtil.showShortCenter(getApplicationContext(), "请输入6~20位的密码");
        }
    }

}
