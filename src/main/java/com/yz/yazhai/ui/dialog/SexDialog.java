/*
 * Offers two choices for changing the user's sex on the profile editing screen. Tapping male acts
 * only if the stored sex is 0, and tapping female only if it is 1. When a choice acts, it updates
 * the activity's sex label, the global user's base info and the extend info verif flag, and marks
 * the activity as changed. Through setSex it also sends a background update and then a sex update
 * to the server, and the dialog dismisses after every tap.
 */
package com.yz.yazhai.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.entities.UserExtendInfo;
import com.yz.yazhai.ui.activity.EditorInfoActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * @Description: 更改性别
 */

public class SexDialog extends Dialog implements View.OnClickListener {
    private final TextView m_txtMale;
    private final TextView m_txtFemale;
    /**
     * The context must be an EditorInfoActivity; the constructor's cast fails otherwise.
     */
    private final EditorInfoActivity mActivity;

    public SexDialog(Context context) {
        super(context, R.style.dialog);
        mActivity = (EditorInfoActivity) context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_sex, null);
        m_txtMale = (TextView) view
                .findViewById(R.id.txt_sex_dialog_male);
        m_txtFemale = (TextView) view
                .findViewById(R.id.txt_sex_dialog_female);

        m_txtMale.setOnClickListener(this);
        m_txtFemale.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        TextView txtSex = (TextView) mActivity
                .findViewById(R.id.txt_editorinfo_activity_sex);
        switch (v.getId()) {
            case R.id.txt_sex_dialog_male:
                // Male applies only when base info exists and the stored sex is 0; any other case
                // skips straight to dismiss.
                if (YazhaiApplication.sUser.getBaseInfo() == null
                        || YazhaiApplication.sUser.getBaseInfo().getSex() != 0) {
                    break;
                }
                setSex(1);
                txtSex.setText(m_txtMale.getText());
                YazhaiApplication.sUser.getBaseInfo().setSex(1);
                UserExtendInfo maleExtendInfo = YazhaiApplication.sUser.getExtendInfo();
                // Extend info is created and attached to the user if it is missing, so the verif
                // flag has somewhere to be stored.
                if (maleExtendInfo == null) {
                    maleExtendInfo = new UserExtendInfo();
                    YazhaiApplication.sUser.setExtendInfo(maleExtendInfo);
                }
                // Male pairs with verif 0 and female with verif 1.
                maleExtendInfo.setVerif(0);
                mActivity.changeFlag();
                break;
            case R.id.txt_sex_dialog_female:
                // This mirrors the male case: it needs a stored sex of 1 and writes 0.
                if (YazhaiApplication.sUser.getBaseInfo() == null
                        || YazhaiApplication.sUser.getBaseInfo().getSex() != 1) {
                    break;
                }
                setSex(0);
                txtSex.setText(m_txtFemale.getText());
                YazhaiApplication.sUser.getBaseInfo().setSex(0);
                UserExtendInfo femaleExtendInfo = YazhaiApplication.sUser.getExtendInfo();
                if (femaleExtendInfo == null) {
                    femaleExtendInfo = new UserExtendInfo();
                    YazhaiApplication.sUser.setExtendInfo(femaleExtendInfo);
                }
                femaleExtendInfo.setVerif(1);
                mActivity.changeFlag();
                break;
            default:
                break;
        }
        // Runs after every branch, including those that changed nothing.
        dismiss();
    }

    private void setSex(int sex) {
        // The background id is the opposite of the sex, so sex 0 sends background 1 and sex 1
        // sends background 0. The background request is issued before the sex request.
        if (sex == 0) {
            setBg(1);
        } else {
            setBg(0);
        }
        HttpUtil.updateSex(sex, new YzRequestCallBack<ResultEntity>() {

            @Override
            public void onSuccess(ResultEntity t) {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Only the sex request reports failure, with a no-network toast; both of setBg's
                // callbacks are empty.
                ToastUtil.showShort(mActivity, R.string.no_network);
            }
        });
    }

    public void setBg(int bgId) {
        HttpUtil.updateBg(bgId, new YzRequestCallBack<ResultEntity>() {

            @Override
            public void onSuccess(ResultEntity t) {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }
}
