/*
 * A bottom tab bar that inflates its own layout, finds the LinearLayout tabs inside it, and swaps
 * each tab's icon between normal and selected drawables on click. Tab indices are stored as view
 * tags, and mPreSelected remembers the current one. A registered ITabChangeListener is told the
 * new index after both icons have changed.
 */
package com.yz.yazhai.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.share.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部视图
 */
@SuppressLint("InflateParams")
public class ViewBottom extends LinearLayout implements View.OnClickListener {
    private ViewGroup mView;

    /**
     * tab总数量
     */
    private int mTabsCount = 0;

    /**
     * 点击每个tab时对应的tab
     */
    private List<ViewGroup> listTabs;

    /**
     * Indexed by tab position: entry 0 is for the first tab, entry 1 for the second.
     */
    private static final int[] RES_NORMAL = {R.drawable.main_firstpage_unselected,
            R.drawable.main_spacepage_unselected};
    private static final int[] RES_SELECTED = {R.drawable.main_firstpage_selected,
            R.drawable.main_spacepage_selected};

    /**
     * Index of the tab showing its selected icon; it starts at the first tab.
     */
    private int mPreSelected = 0;

    public ViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with no parent, so the layout's root params are not applied; the params set
        // below replace them before it is added as this view's only child.
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_bottom, null);
        // The third argument is the LinearLayout weight, 16.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                16);
        mView.setLayoutParams(params);
        this.addView(mView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only LinearLayout children of the inflated root count as tabs. Each gets its zero-based
        // position among the tabs as its tag, so other children do not shift the numbering.
        listTabs = new ArrayList<>();
        int childCount = mView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mView.getChildAt(i);
            if (child instanceof LinearLayout) {
                child.setTag(mTabsCount);
                child.setOnClickListener(this);
                listTabs.add((ViewGroup) child);
                mTabsCount++;
            }
        }
    }

    // 默认选中第一个
    public void reset() {
        // Goes through the same click path as a tap, so it updates the icons and notifies the
        // listener unless tab 0 is already the remembered selection.
        onClick(listTabs.get(0));
    }

    @Override
    public void onClick(View v) {
        // The tag set in onFinishInflate is the tab index; clicking the already selected tab does
        // nothing.
        int tag = (Integer) v.getTag();
        if (tag != mPreSelected) {
            try {
                // Each tab's first child must be an ImageView. The new tab takes RES_SELECTED and
                // the old one RES_NORMAL, both indexed by tab position, so a tag past the arrays'
                // two entries throws here. That exception is only printed, and mPreSelected is
                // left unchanged.
                ImageView ivSelected = (ImageView) listTabs.get(tag).getChildAt(0);
                ivSelected.setImageResource(RES_SELECTED[tag]);

                ImageView ivPreSelected = (ImageView) listTabs.get(mPreSelected).getChildAt(0);
                ivPreSelected.setImageResource(RES_NORMAL[mPreSelected]);

                // Updated only after both icons have changed, so the listener is called with the
                // new index.
                mPreSelected = tag;
                if (mTabChangeListener != null) {
                    mTabChangeListener.onTabChange(tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTabChangeListener(ITabChangeListener tabChangeListener) {
        this.mTabChangeListener = tabChangeListener;
    }

    private ITabChangeListener mTabChangeListener = null;

    public interface ITabChangeListener {
        void onTabChange(int index);
    }

}
