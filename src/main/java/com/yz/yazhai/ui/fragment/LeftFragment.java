/*
 * Fills the side menu: it shows the installed version name and opens the story screen, the
 * feedback screen or an update check, depending on the tapped row. The fragment itself is the
 * single click listener for all three rows and dispatches on the view id.
 */
package com.yz.yazhai.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.ui.activity.FeedbackActivity;
import com.yz.yazhai.ui.activity.StoryActivity;
import com.yz.yazhai.ui.fragment.base.BaseFragment;
import com.yz.yazhai.utils.UpdateManager;

/**
 * 侧滑菜单：版本号、压寨故事、意见反馈、版本升级
 * 分享和弹幕开关由ViewSlidingMenu自己处理
 */
public class LeftFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left, container, false);

        // 版本号
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_sliding_version);
        // The version name is read from the package manager for this app's own package; a
        // NameNotFoundException is only logged, and the TextView keeps whatever text the layout
        // gave it.
        try {
            tvVersion.setText(getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.rl_sliding_story).setOnClickListener(this);
        view.findViewById(R.id.rl_sliding_comment).setOnClickListener(this);
        view.findViewById(R.id.rl_sliding_upgrade).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sliding_story:
                StoryActivity.actionStart(getActivity());
                break;
            case R.id.rl_sliding_comment:
                FeedbackActivity.actionStart(getActivity());
                break;
            case R.id.rl_sliding_upgrade:
                // Each tap creates a new UpdateManager and starts a check with the flag true.
                new UpdateManager(getActivity()).checkUpdate(true);
                break;
            default:
                break;
        }
    }
}
