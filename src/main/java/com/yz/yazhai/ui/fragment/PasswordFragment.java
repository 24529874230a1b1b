/*
 * Collects the new account's password and registers it with the server, then binds the phone
 * number, then opens the nickname page. A click on Next checks the length, shows one progress
 * dialog, and calls HttpUtil.Register. On success, the returned uuid/ssid and the password are
 * saved into the shared YazhaiApplication.sLocalInfo, and bind() is called. The dialog in mDialog
 * stays up across both requests. It is dismissed only by whichever callback ends the chain.
 */
package com.yz.yazhai.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.RegisterResultEntivity;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.fragment.base.BaseFragment;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.LocalInfoManager;
import com.yz.yazhai.utils.UserAccountManager;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * Password register page
 */

public class PasswordFragment extends BaseFragment {

    /**
     * Password input; it is read both during validation and again inside the register callback.
     */
    EditText m_etPwd;
    /** Registering dialog */
    Dialog mDialog;

    /**
     * Wires the Next and Back buttons on the inflated layout; the view returned is the one
     * inflated here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);

        m_etPwd = (EditText) view.findViewById(R.id.et_password_pwd);
        Button m_btnNext = (Button) view.findViewById(R.id.btn_password_next);
        LinearLayout m_llBack = (LinearLayout) view.findViewById(R.id.ll_register_activity_back);
        m_btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is trimmed before the length check, so "  abcdef  " counts as 6
                // characters and passes.
                final String pwd = m_etPwd.getText().toString().trim();
                // Only 6 to 20 characters pass. For example, a 5-character "abc12" or a
                // 21-character value shows the toast and sends no request.
                int pswLength = pwd.length();
                //Check the legality of the password
                if (pswLength < 6 || pswLength > 20) {
                    // The toast asks for a password of 6 to 20 characters.
                    ToastUtil.showShortCenter(mActivityHost, "请输入6~20位的密码");
                    return;
                }
                //Show dialog
                mDialog = DialogUtils.getDialog(mActivityHost);
                //Register
                HttpUtil.Register(pwd, new YzRequestCallBack<RegisterResultEntivity>() {
                    // The dialog is dismissed here because no later callback will run for this
                    // attempt.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        mDialog.dismiss();
                        ToastUtil.showShortCenter(mActivityHost, R.string.no_network);
                    }

                    @Override
                    public void onSuccess(RegisterResultEntivity bean) {
                        // A null body is treated as a network failure: it dismisses the dialog and
                        // shows the no-network toast.
                        if (bean == null) {
                            onFailure(null, null);
                            return;
                        }
                        // Code 1 is the only success value; any other code ends the chain with a
                        // generic "registration failed, try later" toast.
                        if (bean.getCode() == 1) {
                            LocalInfoManager localInfo = YazhaiApplication.sLocalInfo;
                            //Save the account state with the username and password
                            UserAccountManager.alloc().updateAccountState(YazhaiApplication.sLocalInfo.getPhone(),
                                    m_etPwd.getText().toString().trim());
                            // This stores the trimmed pwd captured at click time, which
                            // SuccessRegisterFragment later displays.
                            localInfo.setPassword(pwd);
                            //Save uuid and ssid
                            localInfo.setUuid(bean.getUuid());
                            // uuid and ssid must be stored before bind(), because the bind request
                            // runs right after and is given no arguments here.
                            localInfo.setSsid(bean.getSsid());
                            //Bind mobile phone number
                            bind();
                        } else {
                            mDialog.dismiss();
                            ToastUtil.showShortCenter(mActivityHost, "注册失败,请稍后再试^_^");
                        }
                    }
                });
            }
        });
        //Back
        m_llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous registration step on the activity's back stack.
                mFragmentManager.popBackStackImmediate();
            }
        });

        return view;
    }

    /**
     * Bind phone number
     */
    final void bind() {
        // Runs only after a successful register; it owns the final dismissal of the dialog that
        // onClick opened.
        HttpUtil.BindPhone(new YzRequestCallBack<ResultEntity>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mDialog.dismiss();
                ToastUtil.showShort(mActivityHost, R.string.no_network);
            }

            @Override
            public void onSuccess(ResultEntity datas) {
                if (datas == null) {
                    // A null body reuses the failure path, so the dialog is dismissed and the
                    // no-network toast is shown.
                    onFailure(null, null);
                    return;
                }
                mDialog.dismiss();
                if (datas.getCode() == 1) {
                    // The nickname page is added on top of this one rather than replacing it, and
                    // it goes on the back stack, so Back there pops back to this page.
                    mFragmentManager
                            .beginTransaction()
                            .add(R.id.group_register_activity, new SuccessRegisterFragment())
                            .addToBackStack(null)
                            .commit();
                } else {
                    // Shows the server's own message for any code other than 1.
                    ToastUtil.showShortCenter(mActivityHost, datas.getMsg());
                }
            }
        });
    }


}
