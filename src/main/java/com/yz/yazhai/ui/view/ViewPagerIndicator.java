/*
 * A tab strip for a ViewPager: its TextView children are the tabs, a click moves the pager to that
 * tab, and a filled bar drawn under the tabs follows the pager's scrolling. onSizeChanged derives
 * the tab and bar sizes and builds the bar path, and dispatchDraw paints that path at the current
 * offset. The page listener installed by setViewPager drives both the bar and the tab text
 * colours, and it forwards every event to an optional IPageChangeListener. onFinishInflate must
 * run before any colour or title call. setViewPager must be called before a tab is clicked, since
 * clicks use mViewPager.
 */
package com.yz.yazhai.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout {
    private Paint mPaint = null;
    private Path mPath = null;
    private List<TextView> listTabs;
    private int mTabAllCount = 0;
    /**
     * The width is always split into three tab slots, whatever the child count.
     */
    private final int mTabVisibleCount = 3;// 每屏可见tabCount个数
    private int mTabWidth;// 宽度
    private int mRectWidth;// 矩形宽度
    private int mRectHeight;

    /**
     * Bar offset in pixels from the first slot, set from the pager's scroll position.
     */
    private float mTranslationX;

    private int mInitTranslationX;// 初始x偏移值

    public ViewPager mViewPager;

    /**
     * Fraction of a tab slot's width left empty beside the bar, split evenly on both sides.
     */
    private static final float RATIO_BASE_GAP = 0.25f;

    private int mScreenWidth;

    /**
     * Text colour for unselected tabs; setTabColor changes it for later resets.
     */
    private int mColorNormal = 0xFF3C3C3C;
    private final int mColorHighlight = 0xFFFF6600;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColorHighlight);
        mPaint.setStyle(Paint.Style.FILL);
        // Rounds the bar's corners with a radius of 3.
        mPaint.setPathEffect(new CornerPathEffect(3));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child is cast to TextView, so a child of any other type throws here.
        mTabAllCount = getChildCount();
        listTabs = new ArrayList<>();
        for (int i = 0; i < mTabAllCount; i++) {
            TextView child = (TextView) getChildAt(i);
            listTabs.add(child);
            // Copy of the loop index for the click listener to capture.
            final int j = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(j);
                }
            });
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The path is drawn upward from y=0, so moving the origin to one pixel below the bottom
        // edge places the bar along the bottom. It is painted before the children so the tab text
        // lies on top.
        canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 1);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mScreenWidth = w;
        // Example: w=900 gives a slot width of 300 and a bar width of (int)(300*0.75)=225. The
        // initial offset is then (300-225)/2=37, which centres the bar in the first slot.
        mTabWidth = mScreenWidth / mTabVisibleCount;
        mRectWidth = (int) (mTabWidth * (1 - RATIO_BASE_GAP));
        // Bar height in pixels, fixed.
        mRectHeight = 5;

        initRect();
        mInitTranslationX = (mTabWidth - mRectWidth) / 2;
    }

    private void initRect() {
        // Rectangle from (0,0) to (mRectWidth,-mRectHeight), lying above its origin.
        mPath = new Path();
        mPath.moveTo(0, 0);
        mPath.lineTo(mRectWidth, 0);
        mPath.lineTo(mRectWidth, -mRectHeight);
        mPath.lineTo(0, -mRectHeight);
        mPath.close();
    }

    /**
     * 绑定ViewPager, 设置当前页并高亮对应tab
     *
     * @param viewPager
     * @param position
     */
    public void setViewPager(ViewPager viewPager, int position) {
        this.mViewPager = viewPager;

        // Replaces any listener already set on the pager through this setter.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * item position
             */
            @Override
            public void onPageSelected(int position) {
                // Clears all tab colours first, so only the selected page's tab stays highlighted.
                resetTextViewColor();
                highLightTextView(position);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll(position, positionOffset);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        viewPager.setCurrentItem(position);
        // The tab for the starting page is highlighted directly, without resetting the other tabs'
        // colours.
        highLightTextView(position);
    }

    protected void highLightTextView(int position) {
        // position must be a valid tab index, or get throws.
        View view = listTabs.get(position);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(mColorHighlight);
        }
    }

    final void resetTextViewColor() {
        for (int i = 0; i < mTabAllCount; i++) {
            View view = listTabs.get(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(mColorNormal);
            }
        }
    }

    public void scroll(int position, float offset) {
        // The integer division is done first. With width 900 each slot is 300, so position 1 at
        // offset 0.5 moves the bar 450 pixels, halfway between the second and third slots.
        mTranslationX = getWidth() / mTabVisibleCount * (position + offset);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setTabTitles(List<String> titles) {
        // titles must hold at least as many entries as there are tabs. Each tab's text is also
        // reset to the normal colour.
        for (int i = 0; i < mTabAllCount; i++) {
            TextView child = listTabs.get(i);
            child.setText(titles.get(i));
            child.setTextColor(mColorNormal);
        }

    }

    public void setTabColor(int tabColor) {
        mColorNormal = tabColor;
    }

    IPageChangeListener mPageChangeListener;

    public void setPageChangeListener(IPageChangeListener pageChangeListener) {
        this.mPageChangeListener = pageChangeListener;
    }

    public interface IPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

}
