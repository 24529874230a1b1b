package com.yz.yazhai.ui.xlistview;

/**
 * 列表滑动方向监听
 */
public interface IXMoveListener {
    /**
     * 手指向上滑动
     */
    void onMoveUp();

    /**
     * 手指向下滑动
     */
    void onMoveDown();
}
