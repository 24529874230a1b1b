/*
 * Shows a static story page whose only interaction is the back area, which closes the activity.
 * actionStart is the entry point other screens use to open it, and no extras are passed or read.
 */
package com.yz.yazhai.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.yz.share.R;
import com.yz.yazhai.ui.activity.base.BaseActivity;

public class StoryActivity extends BaseActivity{

    public static void actionStart(Context context){
        context.startActivity(new Intent(context,StoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_story_activity_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
