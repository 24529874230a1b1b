/*
 * Base for a pull-to-refresh, load-more list page built on XListView and a CommonAdapter.
 * onCreateView inflates the subclass layout and binds the list. onActivityCreated reads the URL,
 * tag and data type from arguments, gets the list and adapter from the subclass, and starts a
 * refresh. Subclasses load pages through getDataFromWeb and append results with updateData. They
 * are expected to call stopListViewAction when a request ends.
 */
package com.yz.yazhai.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.yz.share.R;
import com.yz.yazhai.constant.Constant;
import com.yz.yazhai.entities.DataStatistics;
import com.yz.yazhai.ui.activity.PostDetailActivity;
import com.yz.yazhai.ui.adapter.CommonAdapter;
import com.yz.yazhai.ui.postUtils.NetUtil;
import com.yz.yazhai.ui.postUtils.ToastUtil;
import com.yz.yazhai.ui.xlistview.IXListViewLoadMore;
import com.yz.yazhai.ui.xlistview.IXListViewRefreshListener;
import com.yz.yazhai.ui.xlistview.XListView;

import java.util.List;

public abstract class AbsSingleListFragment<T> extends BaseFragment implements IXListViewLoadMore, IXListViewRefreshListener {
    /**
     * Set from the url_get_data argument; it stays null if the fragment has no arguments.
     */
    protected String mDataUrl;
    public int mDataType;
    protected View mPageView;
    protected SimpleAdapter mNodataAdapter;
    public List<T> mDatas;
    public CommonAdapter<T> mCommonAdapter;
    /**
     * 每页获取的数据的数量
     */
    protected final String ITEMS_PER_PAGE = "10";
    /**
     * 当前列表数据所在的页数
     */
    public int mDataPageIndex = Constant.INIT_PAGE_INDEX;

    /**
     * 请求数据
     *
     * @param pageIndex
     * @param operationType
     */
    protected abstract void getDataFromWeb(int pageIndex, int operationType);

    public XListView mXListView;
    public MyOnClickListener mOnClickListener;
    /**
     * Chooses in onActivityCreated between an initial auto-refresh and starting without one.
     */
    protected boolean mIsFirstIn = true;
    /**
     * 获取Activity传递过来的消息
     * @param msgType  消息类型, 区分消息内容
     * @param intent
     */
    public abstract void stateChanged(int msgType, Intent intent);

    /**
     * 给所有子界面提供统一初始化的view。
     * @return 返回一个自定义view作为页面根布局
     */
    protected abstract View inflatePage(LayoutInflater inflater, ViewGroup container);
    protected abstract void initViews();
    protected abstract void myOnClick(View v);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageView = inflatePage(inflater, container);
        // initView runs before the subclass initViews, so subclasses can use mXListView there.
        initView();
        initViews();
        return mPageView;
    }

    private void initView(){
        // The inflated page must contain a view with id id_xlistView, because it is cast and used
        // right away.
        mXListView = (XListView) mPageView.findViewById(R.id.id_xlistView);
        // This fragment is both the load-more and the refresh listener, so subclasses implement
        // both callbacks.
        mXListView.setPullLoadEnable(this);
        mXListView.setPullRefreshEnable(this);
    }

    /**
     *
     * @return  是否连网 true：请求网络  false：不请求网络
     */
    protected boolean checkNet(){
        // Returns false and shows the no-network toast when offline; callers use the result to
        // skip a request.
        boolean netNeedLoad = NetUtil.checkNet(mActivityHost);
        if(!netNeedLoad){
            ToastUtil.showShort(mActivityHost, R.string.no_network);
        }
        return netNeedLoad;
    }

    protected void openPostDetail(String postId){
        // Creates a statistics object for the post and passes it, with the post id, to the detail
        // screen.
        DataStatistics statistics = new DataStatistics(postId);
        PostDetailActivity.actionStart(mActivityHost, postId, statistics);
    }

    public void updateData(List<T> datas){
        // Appends rather than replaces, so each loaded page adds to the rows already shown.
        mDatas.addAll(datas);
        mCommonAdapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are optional here; without them, mDataType and mPageTag stay 0.
        if(bundle!=null){
            mDataUrl = bundle.getString("url_get_data");
            mPageTag = bundle.getInt("page_tag",0);
            mDataType = bundle.getInt("page_data_type", 0);
        }
        mOnClickListener = new MyOnClickListener();

        // The list and adapter are created here, after the views, so updateData works only from
        // this point on.
        mDatas = getDataList();
        mCommonAdapter = getAdapter();
        if(mIsFirstIn){
            // The adapter is attached and a refresh started only when mIsFirstIn is true;
            // otherwise the list is told not to refresh at start.
            mXListView.setAdapter(mCommonAdapter);
            mXListView.startRefresh();
        }else{
            mXListView.NotRefreshAtBegin();
        }
    }


    /**
     * One shared listener that forwards every click to the subclass's myOnClick, which tells views
     * apart by the View passed in.
     */
    public class MyOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            myOnClick(v);
        }
    }

    /**
     * 获取每个界面的显示adapter
     * @return
     */
    protected abstract CommonAdapter<T> getAdapter();

    /**
     * 获取每个界面的数据列表
     * @return
     */
    protected abstract List<T> getDataList();

    /**
     * Stops both indicators, since the caller may not know whether a refresh or a load-more
     * started the request.
     */
    protected void stopListViewAction(){
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }
}
