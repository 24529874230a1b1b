/*
 * Hosts registration: the activity sets its layout and puts a CheckPhoneFragment in the
 * group_register_activity container, so the flow starts from that fragment.
 */
package com.yz.yazhai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yz.share.R;
import com.yz.yazhai.ui.activity.base.BaseFragmentActivity;
import com.yz.yazhai.ui.fragment.CheckPhoneFragment;

public class RegisterActivity extends BaseFragmentActivity {
	
	public static void actionStart(Context context){
		Intent intent = new Intent(context,RegisterActivity.class);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        CheckPhoneFragment checkPhoneFragment = new CheckPhoneFragment();
        // replace leaves one fragment in the container. The tag FragmentCheckPhone lets it be
        // found again with findFragmentByTag. This runs on every onCreate, including recreation.
        mFragmentManager.beginTransaction().replace(R.id.group_register_activity, checkPhoneFragment,"FragmentCheckPhone").commit();
    }

}
