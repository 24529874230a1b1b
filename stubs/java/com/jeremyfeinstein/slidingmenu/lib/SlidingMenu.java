// Stand-in for the side menu view (SlidingMenu) of the outside library under com.jeremyfeinstein.slidingmenu.lib, written from this app's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左侧菜单: 菜单 (behind) 在下面, 内容 (above) 在上面; 把内容向右移开就露出菜单.
 */
public class SlidingMenu extends FrameLayout {

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private final int mEdgeWidth;
    private int mTouchMode;
    private int mShadowWidth;
    private Drawable mShadow;
    private int mOffset;
    private float mFadeDegree;
    private boolean mMenuShowing;
    private boolean mDragging;
    private float mDownX;
    private float mDragStart;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeWidth = (int) (48 * getResources().getDisplayMetrics().density);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(INVISIBLE);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 把布局放进内容 (above) */
    public void setContent(int layoutResId) {
        mAbove.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mAbove, true);
    }

    /** 把布局放进菜单 (behind) */
    public void setMenu(int layoutResId) {
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
    }

    /** 触摸方式: 0 从左边缘滑出, 1 任何位置滑出, 其他 不能滑出 */
    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    public void setShadowWidthRes(int shadowWidthResId) {
        mShadowWidth = getResources().getDimensionPixelSize(shadowWidthResId);
    }

    public void setShadowDrawable(int shadowResId) {
        mShadow = getContext().getDrawable(shadowResId);
    }

    public void setBehindOffsetRes(int offsetResId) {
        mOffset = getResources().getDimensionPixelSize(offsetResId);
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = mOffset;
        mBehind.requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * The stub moves the content at once, with no slide; in the library, showMenu and showContent
     * animate by default.
     */
    public void showMenu() {
        mMenuShowing = true;
        moveAbove(getMenuWidth());
    }

    public void showContent() {
        mMenuShowing = false;
        moveAbove(0);
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - mOffset);
    }

    private void moveAbove(float x) {
        mAbove.setTranslationX(x);
        mBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mMenuShowing && !mDragging) {
            moveAbove(getMenuWidth());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = mAbove.getTranslationX();
        if (x <= 0) {
            return;
        }
        if (mFadeDegree > 0 && getMenuWidth() > 0) {
            float closed = 1 - Math.min(1, x / getMenuWidth());
            mFadePaint.setColor(Color.argb((int) (mFadeDegree * closed * 255), 0, 0, 0));
            canvas.drawRect(0, 0, x, getHeight(), mFadePaint);
        }
        if (mShadow != null) {
            mShadow.setBounds((int) x - mShadowWidth, 0, (int) x, getHeight());
            mShadow.draw(canvas);
        }
    }

    /** 能否朝dx方向拖动: 菜单打开时向左收起, 关闭时按触摸方式向右拉出 */
    private boolean canDrag(float dx) {
        if (Math.abs(dx) <= mTouchSlop) {
            return false;
        }
        if (mMenuShowing) {
            return dx < 0;
        }
        return dx > 0 && (mTouchMode == 1 || (mTouchMode == 0 && mDownX < mEdgeWidth));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDragging = false;
            // 菜单打开时, 露出的内容部分只用来收起菜单
            return mMenuShowing && mDownX >= mAbove.getTranslationX();
        case MotionEvent.ACTION_MOVE:
            if (canDrag(ev.getX() - mDownX)) {
                startDrag();
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            if (!mDragging && canDrag(dx)) {
                startDrag();
            }
            if (mDragging) {
                moveAbove(Math.max(0, Math.min(getMenuWidth(), mDragStart + dx)));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                mDragging = false;
                if (mAbove.getTranslationX() > getMenuWidth() / 2f) {
                    showMenu();
                } else {
                    showContent();
                }
            } else if (mMenuShowing) {
                showContent();
            }
            break;
        }
        return true;
    }

    private void startDrag() {
        mDragging = true;
        mDragStart = mAbove.getTranslationX();
        mBehind.setVisibility(VISIBLE);
    }
}
