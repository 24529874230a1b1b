/*
 * ListView that adds a header hint and a footer hint in its constructor. dispatchTouchEvent
 * follows the finger's raw Y to measure a pull at the top and a push at the bottom, and on release
 * starts a refresh or a load-more if the distance passed mPullThreshold. mIsRefreshing and
 * mIsLoading block repeated triggers until the owner calls stopRefresh or stopLoadMore once its
 * data has arrived. Vertical moves beyond the touch slop are reported to an optional move
 * listener.
 */
package com.yz.yazhai.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新和加载更多的ListView：
 * 顶部下拉超过一定距离松手即刷新，底部上拉超过一定距离或点击底部即加载更多。
 */
public class XListView extends ListView {
    private static final int TEXT_COLOR = 0xff888888;

    private FrameLayout mHeaderView;
    private TextView mTvHeader;
    private FrameLayout mFooterView;
    private TextView mTvFooter;

    private IXListViewRefreshListener mRefreshListener;
    private IXListViewLoadMore mLoadMoreListener;
    private IXMoveListener mMoveListener;

    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;

    /**
     * 触发刷新或加载更多的拖动距离
     */
    private final int mPullThreshold;
    private final int mTouchSlop;
    private float mLastY;
    /**
     * 上次通知滑动方向时手指的位置
     */
    private float mMoveY;
    /**
     * 在顶部下拉的距离
     */
    private float mPullDistance;
    /**
     * 在底部上拉的距离
     */
    private float mPushDistance;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 60 dp in pixels, for example 120 px at density 2, compared with raw finger travel rather
        // than with the header padding.
        mPullThreshold = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 头部：刷新时显示
        mHeaderView = new FrameLayout(context);
        mTvHeader = newHintView(context, "下拉刷新", density);
        mTvHeader.setVisibility(View.GONE);
        mHeaderView.addView(mTvHeader);
        // The header and footer are added in the constructor, so they exist before any adapter is
        // set; false makes them unselectable.
        addHeaderView(mHeaderView, null, false);

        // 底部：允许加载更多时显示
        mFooterView = new FrameLayout(context);
        mTvFooter = newHintView(context, "加载更多", density);
        mTvFooter.setVisibility(View.GONE);
        mFooterView.addView(mTvFooter);
        // Tapping the footer is a second way to trigger load-more, subject to the same guards in
        // startLoadMore.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    private static TextView newHintView(Context context, String text, float density) {
        TextView tv = new TextView(context);
        int padding = (int) (12 * density);
        tv.setPadding(0, padding, 0, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(TEXT_COLOR);
        tv.setText(text);
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * 允许加载更多，显示底部
     */
    public void setPullLoadEnable(IXListViewLoadMore listener) {
        mLoadMoreListener = listener;
        // Clears any unfinished load, so re-enabling always starts from the idle footer text.
        mIsLoading = false;
        mTvFooter.setText("加载更多");
        // A null listener hides the footer; disablePullLoad relies on this.
        mTvFooter.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /**
     * 禁止加载更多，隐藏底部
     */
    public void disablePullLoad() {
        setPullLoadEnable(null);
    }

    /**
     * 允许下拉刷新
     */
    public void setPullRefreshEnable(IXListViewRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setMoveListener(IXMoveListener listener) {
        mMoveListener = listener;
    }

    public boolean isMoveListenerExist() {
        return mMoveListener != null;
    }

    /**
     * 显示正在刷新并开始刷新
     */
    public void startRefresh() {
        mIsRefreshing = true;
        // Drops the padding from the pull and shows the refreshing text in the header.
        mHeaderView.setPadding(0, 0, 0, 0);
        mTvHeader.setText("正在刷新...");
        mTvHeader.setVisibility(View.VISIBLE);
        // Scrolls to the header so the refreshing hint is visible.
        setSelection(0);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * 进入界面时不刷新，不显示头部
     */
    public void NotRefreshAtBegin() {
        // Only resets the refresh state and hides the header.
        stopRefresh();
    }

    public void stopRefresh() {
        mIsRefreshing = false;
        hideHeader();
    }

    public void stopLoadMore() {
        mIsLoading = false;
        mTvFooter.setText("加载更多");
    }

    private void startLoadMore() {
        // Ignored without a listener, while a load is running or while refreshing, so a load-more
        // never starts from here during a refresh.
        if (mLoadMoreListener == null || mIsLoading || mIsRefreshing) {
            return;
        }
        mIsLoading = true;
        mTvFooter.setText("正在加载...");
        mLoadMoreListener.onLoadMore();
    }

    private void hideHeader() {
        mHeaderView.setPadding(0, 0, 0, 0);
        mTvHeader.setText("下拉刷新");
        mTvHeader.setVisibility(View.GONE);
    }

    private boolean isAtTop() {
        // At the top when the header row is first and its top is not above the list padding; an
        // empty list counts as at the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private boolean isAtBottom() {
        int count = getChildCount();
        // At the bottom when the last row, the footer, is visible and ends within the list
        // padding; an empty list counts as at the bottom.
        return getLastVisiblePosition() == getCount() - 1
                && (count == 0 || getChildAt(count - 1).getBottom() <= getHeight() - getListPaddingBottom());
    }

    /**
     * 在dispatchTouchEvent中跟踪手指，列表项消费了按下事件时也能收到
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen Y is used so the measured distance is not changed by the list's own
        // scrolling.
        float y = ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Each gesture starts with zero pull and push distances.
            mLastY = y;
            mMoveY = y;
            mPullDistance = 0;
            mPushDistance = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = y - mLastY;
            mLastY = y;
            notifyMove(y);
            // The pull starts only when the list is at the top and the finger moves down, then
            // continues while the distance is positive; moving back up clamps it at 0 and hides
            // the hint, and the header padding is half the distance, so a 200 px pull gives 100
            // px.
            if (mRefreshListener != null && !mIsRefreshing && (mPullDistance > 0 || (deltaY > 0 && isAtTop()))) {
                // 顶部下拉
                mPullDistance = Math.max(0, mPullDistance + deltaY);
                mTvHeader.setVisibility(mPullDistance > 0 ? View.VISIBLE : View.GONE);
                mHeaderView.setPadding(0, (int) (mPullDistance / 2), 0, 0);
            } else if (mLoadMoreListener != null && (mPushDistance > 0 || (deltaY < 0 && isAtBottom()))) {
                // 底部上拉
                mPushDistance = Math.max(0, mPushDistance - deltaY);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A pull beyond the threshold that ends with UP refreshes; a shorter pull or a CANCEL
            // collapses the header. At density 2, 130 px refreshes and 100 px does not.
            if (mPullDistance > 0 && !mIsRefreshing) {
                if (mPullDistance > mPullThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    hideHeader();
                }
            } else if (mPushDistance > mPullThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
                startLoadMore();
            }
            mPullDistance = 0;
            mPushDistance = 0;
            break;
        }
        // The event always reaches ListView, so scrolling and item clicks work during a pull.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 手指移动超过touchSlop时通知滑动方向
     */
    private void notifyMove(float y) {
        if (mMoveListener == null) {
            return;
        }
        // mMoveY moves only when the slop is exceeded; with a 16 px slop, two 10 px moves down
        // give one onMoveDown, after 20 px.
        if (y - mMoveY > mTouchSlop) {
            mMoveY = y;
            mMoveListener.onMoveDown();
        } else if (mMoveY - y > mTouchSlop) {
            mMoveY = y;
            mMoveListener.onMoveUp();
        }
    }
}
