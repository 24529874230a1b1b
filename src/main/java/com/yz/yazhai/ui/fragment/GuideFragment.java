/*
 * Builds one page of the first-launch guide from its "position" argument, taking the background
 * colour and caption from two parallel arrays. Only the last page shows a start button, which
 * opens the main activity, clears YazhaiApplication.sFlag and finishes the host activity.
 */
package com.yz.yazhai.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.fragment.base.BaseFragment;

/**
 * 第一次启动时的引导页，参数position为0~3
 */
public class GuideFragment extends BaseFragment {

    /**
     * COLORS and TEXTS are indexed by the same position, so each page needs an entry in both; a
     * position outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D};
    private static final String[] TEXTS = {"我叛逆，我存在", "说出你的故事", "点赞、评论、转发", "压寨，等你来"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        // A missing "position" falls back to page 0, but getArguments() itself must not be null.
        int position = getArguments().getInt("position", 0);

        view.setBackgroundColor(COLORS[position]);
        TextView txtGuide = (TextView) view.findViewById(R.id.txt_guide_fragment);
        txtGuide.setText(TEXTS[position]);

        // 最后一页：开始体验
        if (position == 3) {
            Button btnStart = (Button) view.findViewById(R.id.btn_guide_fragment_start);
            btnStart.setVisibility(View.VISIBLE);
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.actionStart(getActivity());
                    // The flag is cleared after MainActivity is started and before this activity
                    // finishes.
                    YazhaiApplication.sFlag = false;
                    getActivity().finish();
                }
            });
        }
        return view;
    }
}
