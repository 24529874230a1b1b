/*
 * Called by XListView when the footer is tapped or pushed past the threshold at the bottom.
 */
package com.yz.yazhai.ui.xlistview;

/**
 * 加载更多监听
 */
public interface IXListViewLoadMore {
    void onLoadMore();
}
