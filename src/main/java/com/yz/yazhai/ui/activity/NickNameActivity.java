/*
 * Lets a user who is logging in choose a nickname of at most six characters, prefilled from the
 * launching intent, and registers it with the server. When registration returns code 1, it stores
 * the returned uuid as the yzid in the application's local info and marks the app as logged in. It
 * then either uploads the sex passed in the intent or goes straight on. Both paths end in
 * toEditorInfo, which closes the progress dialog, broadcasts to LoginActivity and opens the
 * profile editor.
 */
package com.yz.yazhai.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.LocalInfoEntity;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.activity.base.BaseActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.DialogUtils;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * 登录输入呢称界面
 */
public class NickNameActivity extends BaseActivity {

    EditText m_etNickname;

    /**
     * Callers pass the nickname to suggest and the sex string. initView reads "nickname" and
     * localRegister later reads "sex", both from this same intent.
     */
    public static void actionStart(Context context, String nickName, String sex) {
        Intent intent = new Intent(context, NickNameActivity.class);
        intent.putExtra("nickname", nickName);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        initView();

    }
    private void initView(){
        m_etNickname = (EditText) findViewById(R.id.et_nickname_activity_nickname);
        Button btn_ok = (Button)findViewById(R.id.btn_nickname_activity_save);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_nickname_activity_back);
        String nickname = getIntent().getStringExtra("nickname");
        // The suggested name is cut to its first six characters so the prefill already passes the
        // check on save. For example, a nine-character name keeps characters 0 to 5.
        if (nickname.length()> 6){
            nickname = nickname.substring(0,6);
        }
        m_etNickname.setText(nickname);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickName = m_etNickname.getText().toString().trim();
                int length = nickName.length();
                // The trimmed length must be 1 to 6, so an entry of only spaces trims to 0 and is
                // rejected with the toast.
                if (length > 6 || length <=0){
                    ToastUtil.showShortCenter(NickNameActivity.this,"请输入6个字内的昵称");
                }else {
                    // The dialog is kept in a field because localRegister's callbacks and
                    // toEditorInfo dismiss it later. It is created only here, so those paths
                    // assume save was tapped first.
                    mDialog = DialogUtils.getDialog(NickNameActivity.this);
                    localRegister(nickName);
                }

            }
        });
    }
    Dialog mDialog;
    final void toEditorInfo(){
        mDialog.dismiss();
        // A local broadcast with action com.yz.yazhai.LoginActivity and type 0 is sent before the
        // editor starts and this screen finishes.
        Intent intent = new Intent("com.yz.yazhai.LoginActivity");
        intent.putExtra("type",0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        EditorInfoActivity.actionStart(NickNameActivity.this);
        finish();
    }
    final void setSex(String sex){
        // Only "m" maps to gender 1. Any other non-empty value, such as "f", sends 0.
        int gender = "m".equals(sex)?1:0;
        // Failure and success both continue to the editor, so the outcome of the sex update never
        // stops the flow.
        HttpUtil.updateSex(gender,new YzRequestCallBack<ResultEntity>(){
            @Override
            public void onFailure(HttpException e, String s) {
                toEditorInfo();
            }

            @Override
            public void onSuccess(ResultEntity resultEntity)  {
                toEditorInfo();
            }

        });
    }
    final void localRegister(final String nickname){
        HttpUtil.LocalRegister(nickname,new YzRequestCallBack<LocalInfoEntity>(){

            @Override
            public void onFailure(HttpException e, String s) {
                mDialog.dismiss();
                ToastUtil.showShortCenter(getApplicationContext(), R.string.no_network);
            }

            @Override
            public void onSuccess(LocalInfoEntity localInfoEntity) {
                if (localInfoEntity == null) {
                    onFailure(null, null);
                    return;
                }
                // Code 1 means the nickname was registered and -3 means it is already taken. Any
                // other code closes the dialog and tells that the registration failed.
                if (localInfoEntity.getCode() == 1) {
                    YazhaiApplication.sLocalInfo.setYzid(localInfoEntity.getUuid());
                    YazhaiApplication.sIsLogin = true;
                    String sex = getIntent().getStringExtra("sex");
                    // A missing or empty sex extra skips the update request entirely.
                    if (!TextUtils.isEmpty(sex)){
                     setSex(sex);
                    }else{
                        toEditorInfo();
                    }
                } else if (localInfoEntity.getCode() == -3){
                    mDialog.dismiss();
                    ToastUtil.showShortCenter(getApplicationContext(), "昵称已经被注册过,请重新输入");
                } else {
                    mDialog.dismiss();
                    ToastUtil.showShortCenter(getApplicationContext(), "注册失败,请稍后再试");
                }
            }

        });
    }
}
