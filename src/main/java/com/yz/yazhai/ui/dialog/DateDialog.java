/*
 * Lets the user pick a birth date on the profile editing screen and save it. setData seeds the
 * DatePicker and the mYear, mMonth and mDay fields, and the picker's listener keeps those fields
 * in step as the user changes the date. The sure button writes the date and its star sign into
 * text views of the owning activity, stores the date on the global user, marks the activity as
 * changed and sends the date to the server before dismissing.
 */
package com.yz.yazhai.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.entities.ResultEntity;
import com.yz.yazhai.ui.activity.EditorInfoActivity;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.utils.HttpUtil;
import com.yz.yazhai.utils.YzRequestCallBack;

/**
 * @Description: 设置生日
 */
public class DateDialog extends Dialog {

    private final DatePicker picker;
    /**
     * The month is zero-based like DatePicker's, so 0 is January; 1 is added wherever it is shown
     * or sent.
     */
    int mYear;
    int mMonth;
    int mDay;
    final Activity mActivity;

    public DateDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        // The context must be an Activity, and the sure button later casts it to
        // EditorInfoActivity.
        mActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_date, null);

        Button btnSure = (Button) view
                .findViewById(R.id.btn_date_dialog_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView txtBirth = (TextView) mActivity
                        .findViewById(R.id.txt_editorinfo_activity_birth);
                TextView txtConstellation = (TextView) mActivity
                        .findViewById(R.id.txt_editorinfo_activity_constellation);
                // The date is not zero-padded: year 1990, mMonth 2 and day 5 give 1990-3-5. If
                // setData was never called, all three fields are still 0.
                String birth = mYear + "-" + (mMonth + 1) + "-" + mDay;
                txtBirth.setText(birth);
                txtConstellation.setText(getAstro((mMonth + 1), mDay));
                YazhaiApplication.sUser.getBaseInfo().setBirth(birth);
                ((EditorInfoActivity) mActivity).changeFlag();
                // The dialog does not wait for the request. It closes at once, success is ignored,
                // and a failure only shows a no-network toast after the local values have already
                // changed.
                HttpUtil.updateBirth(birth, new YzRequestCallBack<ResultEntity>() {

                    @Override
                    public void onSuccess(ResultEntity t) {

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtil.showShort(mActivity, R.string.no_network);
                    }
                });
                dismiss();
            }
        });

        picker = (DatePicker) view
                .findViewById(R.id.datepicker_date_dialog);

        setContentView(view);
    }

    public void setData(int yearOfBirth, int monthOfBirth, int dayOfBirth) {
        mYear = yearOfBirth;
        // Converts the 1-based month passed in to DatePicker's 0-based form.
        mMonth = monthOfBirth - 1;
        mDay = dayOfBirth;
        picker.init(yearOfBirth, monthOfBirth - 1, dayOfBirth,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                    }
                });
    }

    final String getAstro(int month, int day) {
        String[] astro = {"魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
        // arr[m] is the first day of the later sign in month m, with December at index 0 because
        // month % 12 maps 12 to 0. For March 10, arr[3] is 21 and 10 < 21, so index becomes 2 and
        // astro[2] is returned; March 25 keeps index 3.
        int[] arr = {22, 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22};
        int index = month;
        if (day < arr[month % 12]) {
            index = month - 1;
        }
        // late December wraps around to the first sign
        return astro[index % 12];
    }
}
