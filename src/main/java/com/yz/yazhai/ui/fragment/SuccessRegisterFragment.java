/*
 * Shows the account and password just registered, then sends a chosen nickname to the server to
 * finish registration. On success it records the returned id and marks the app logged in. It then
 * sends a local broadcast, opens the profile editor and finishes the host activity. It relies on
 * PasswordFragment having already filled YazhaiApplication.sLocalInfo with the phone and password.
 */
package com.yz.yazhai.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.LocalInfoEntity;
import com.yz.yazhai.ui.activity.EditorInfoActivity;
import com.yz.yazhai.ui.fragment.base.BaseFragment;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * This page allows you to set a nickname and login
 */

public class SuccessRegisterFragment extends BaseFragment {
    /**
     * Nickname input, read only when Next is clicked.
     */
    EditText m_etNickname;
    /** Registering dialog */
    Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success_register, container, false);
        m_etNickname = (EditText) view.findViewById(R.id.et_success_register_nickname);
        Button m_btnNext = (Button) view.findViewById(R.id.btn_success_register_next);
        LinearLayout m_llBack = (LinearLayout) view.findViewById(R.id.ll_register_activity_back);
        TextView m_tvShowNumber = (TextView) view.findViewById(R.id.txt_success_register_username);
        TextView m_tvShowPwd = (TextView) view.findViewById(R.id.txt_success_register_pwd);

        // Phone and password come from the shared sLocalInfo filled during the password step, not
        // from arguments.
        m_tvShowNumber.setText("账号: " + YazhaiApplication.sLocalInfo.getPhone());
        m_tvShowPwd.setText("密码: " + YazhaiApplication.sLocalInfo.getPassword());
        //Next step
        m_btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is trimmed, so whitespace-only input has length 0 and is rejected.
                String nickname = m_etNickname.getText().toString().trim();
                int nickLength = nickname.length();
                // Accepts 1 to 6 characters. For example, "" or "abcdefg" (7 characters) shows the
                // toast asking for a nickname within 6 characters.
                if (nickLength > 6 || nickLength <= 0) {
                    ToastUtil.showShortCenter(mActivityHost, "请输入6个字内的昵称");
                    return;
                }
                localRegister(nickname);
            }
        });
        //Back
        m_llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.popBackStackImmediate();
            }
        });

        return view;
    }


    /**
     * Local registration, get the yzid number, then open the info editor
     *
     * @param nickname
     */
    final void localRegister(String nickname) {
        // The dialog is opened here and dismissed on every path through the callback below.
        mDialog = DialogUtils.getDialog(mActivityHost);
        HttpUtil.LocalRegister(nickname, new YzRequestCallBack<LocalInfoEntity>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mDialog.dismiss();
                ToastUtil.showShortCenter(mActivityHost, R.string.no_network);
            }

            @Override
            public void onSuccess(LocalInfoEntity datas) {
                // A null body is routed to onFailure, giving the no-network toast.
                if (datas == null) {
                    onFailure(null, null);
                    return;
                }
                mDialog.dismiss();
                if (datas.getCode() == 1) {
                    // The server's uuid field is stored as the yzid.
                    YazhaiApplication.sLocalInfo.setYzid(datas.getUuid());
                    YazhaiApplication.sIsLogin = true;
                    // Local broadcast with action "com.yz.yazhai.LoginActivity" and extra type 0,
                    // sent within this app's process only.
                    Intent intent = new Intent("com.yz.yazhai.LoginActivity");
                    intent.putExtra("type", 0);
                    LocalBroadcastManager.getInstance(mActivityHost).sendBroadcast(intent);
                    EditorInfoActivity.actionStart(mActivityHost);
                    // Finishing the host ends the whole registration flow, including this fragment
                    // and the password page under it.
                    mActivityHost.finish();
                } else if (datas.getCode() == -3) {
                    ToastUtil.showShortCenter(mActivityHost, "昵称已经被注册过,请重新输入");
                } else {
                    ToastUtil.showShortCenter(mActivityHost, "注册失败,请稍后再试^_^");
                }
            }
        });
    }

}
