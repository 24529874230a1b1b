/*
 * Called by XListView from startRefresh, whether that comes from a pull past the threshold or a
 * direct call.
 */
package com.yz.yazhai.ui.xlistview;

/**
 * 下拉刷新监听
 */
public interface IXListViewRefreshListener {
    void onRefresh();
}
