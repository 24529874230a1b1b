/*
 * ViewPager subclass for the guide screen, with only the constructor used for XML inflation and no
 * behaviour of its own.
 */
package com.yz.yazhai.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首次启动时的引导页ViewPager
 */
public class GuideViewPager extends ViewPager {

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
