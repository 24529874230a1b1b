/*
 * Opens another user's zone. actionStart packs user id, nickname and sex into the intent, and
 * onCreate unpacks them into a ZoneOtherFragment added to the activity layout. The fragment gets
 * the tag "ZoneOtherFragment" so the fragment manager can find it again.
 */
package com.yz.yazhai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yz.share.R;
import com.yz.yazhai.ui.activity.base.BaseFragmentActivity;
import com.yz.yazhai.ui.fragment.ZoneOtherFragment;

public class ZoneActivity extends BaseFragmentActivity {

    public static void actionStart(Context mContext, String userId, String nickname, int sex) {
        Intent intent = new Intent(mContext, ZoneActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sex", sex);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);

        Intent intent = getIntent();
        // 重建时空间页已由FragmentManager恢复
        if (intent != null && savedInstanceState == null) {
            String id = intent.getStringExtra("user_id");
            String nickname = intent.getStringExtra("nickname");
            // Sex defaults to 0 when the extra is absent, and missing string extras arrive as
            // null.
            int sex = intent.getIntExtra("sex", 0);
        
            ZoneOtherFragment f = ZoneOtherFragment.newInstance(id, nickname, sex);
            mFragmentManager.beginTransaction().add(R.id.ll_zone_activity, f, "ZoneOtherFragment").commit();
        }
    }
}
