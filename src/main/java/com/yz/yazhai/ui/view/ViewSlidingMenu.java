/*
 * A side menu panel whose views come from the XML it is inflated with. Once inflation ends, it
 * looks up the version text, the barrage toggle and four clickable rows by id. Toggling the
 * barrage switch and clicking the story, comment or upgrade row each only show a long Toast with
 * fixed text.
 */
package com.yz.yazhai.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yz.share.R;

public class ViewSlidingMenu extends LinearLayout implements View.OnClickListener {
    private ViewGroup mViewGroup;

    private TextView mTvVersion;

    private ToggleButton mTbBarrage;

    private View mViewShare;
    private View mViewStory;
    private View mViewComment;
    private View mViewUpgrade;

    public ViewSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for showing Toasts from the listeners.
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children exist, so findViewById can find them. Every looked-up id
        // must be present, or the listener setup throws a NullPointerException.
        initView();
    }

    private final Context mContext;

    /**
     * 初始化View
     */
    private void initView() {
        // 版本号
        mTvVersion = (TextView) findViewById(R.id.tv_sliding_version);

        mTbBarrage = (ToggleButton) findViewById(R.id.tb_sliding);
        // The listener is called on every checked change, including changes made from code.
        mTbBarrage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchBarrage(isChecked);
            }
        });

        mViewShare = findViewById(R.id.rl_sliding_share);
        mViewShare.setOnClickListener(this);

        mViewStory = findViewById(R.id.rl_sliding_story);
        mViewStory.setOnClickListener(this);

        mViewComment = findViewById(R.id.rl_sliding_comment);
        mViewComment.setOnClickListener(this);

        mViewUpgrade = findViewById(R.id.rl_sliding_upgrade);
        mViewUpgrade.setOnClickListener(this);
    }

    final void switchBarrage(boolean isChecked) {
        // The toast text only reflects the new checked state; nothing else is changed.
        String text = isChecked ? "弹幕打开" : "弹幕关闭";
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 压寨故事
     */
    private void doStory() {
        Toast.makeText(mContext, "压寨故事", Toast.LENGTH_LONG).show();
    }

    private void doComment() {
        Toast.makeText(mContext, "意见反馈", Toast.LENGTH_LONG).show();
    }

    private void doUpgrade() {

        Toast.makeText(mContext, "版本升级", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_sliding_story:
                doStory();
                break;
            case R.id.rl_sliding_comment:
                doComment();
                break;
            case R.id.rl_sliding_upgrade:
                doUpgrade();
                break;

            default:
                break;
        }
    }
}
