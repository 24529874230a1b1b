/*
 * A ViewPager subclass that only passes its XML constructor arguments through, adding no
 * behaviour.
 */
package com.yz.yazhai.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自定义YzViewPager
 */
public class YzViewPager extends ViewPager {

    public YzViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
