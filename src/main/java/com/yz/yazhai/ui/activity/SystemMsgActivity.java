/*
 * Hosts the system-message list. It wires a back button that closes the screen and, on a fresh
 * start, adds a SysMsgFragment built with the system-message URL to the content container.
 * initView must follow setContentView because it looks up views from that layout.
 */
package com.yz.yazhai.ui.activity;

import com.yz.yazhai.utils.HttpUrls;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yz.share.R;
import com.yz.yazhai.ui.activity.base.BaseFragmentActivity;
import com.yz.yazhai.ui.fragment.datalist.SysMsgFragment;

public class SystemMsgActivity extends BaseFragmentActivity {

    private View m_viewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);

        initView();
        // 重建时消息列表已由FragmentManager恢复
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initView() {
        m_viewBack = findViewById(R.id.ll_activity_system_msg_back);
        m_viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragment() {
        String url = HttpUrls.URL_GET_SYSTEM_MSG;
        // The URL reaches the fragment only through its newInstance factory.
        SysMsgFragment fragment = SysMsgFragment.newInstance(url);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.ll_activity_system_msg_content, fragment);
        // commit schedules the transaction, so the fragment is attached after onCreate returns.
        transaction.commit();
    }

    public static void actionStart(Activity activity) {
        Intent intent = new Intent(activity, SystemMsgActivity.class);
        activity.startActivity(intent);
    }
}
