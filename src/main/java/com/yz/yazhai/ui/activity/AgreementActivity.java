/*
 * Shows the user agreement from its layout and offers a single back control that closes the
 * screen.
 */
package com.yz.yazhai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.yz.share.R;
import com.yz.yazhai.ui.activity.base.BaseActivity;

/**
 *  用户协议界面
 */
public class AgreementActivity extends BaseActivity {

    /**
     * Launches from any Context with a plain intent and no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_agreement_activity_back);

        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing returns to whatever screen launched this one; no result is set.
                finish();
            }
        });
    }
}
