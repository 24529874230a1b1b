/*
 * ViewPager page transform. Pages at position 0 or less slide normally; pages in (0, 1] are held
 * in place by an opposite translation while they fade and shrink toward MIN_SCALE; pages beyond ±1
 * are made transparent.
 */
package com.yz.yazhai.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页切换效果：左边的页面正常滑出，右边的页面渐隐并缩小（景深效果）
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            // 屏幕外的页面
            view.setAlpha(0);
        } else if (position <= 0) {
            // 当前页或左边的页面：正常滑动
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            // 右边的页面：抵消滑动，渐隐并缩小
            view.setAlpha(1 - position);
            // Translating by -width times position cancels the pager's own shift, so the incoming
            // page stays put behind the page sliding away.
            view.setTranslationX(view.getWidth() * -position);
            // At position 0.5 the alpha is 0.5 and the scale is 0.75 + 0.25 * 0.5 = 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
