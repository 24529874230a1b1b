/*
 * Base for a tabbed screen: a ViewPagerIndicator over a ViewPager whose pages are
 * AbsSingleListFragment children. onCreateView inflates and runs initViews. onActivityCreated then
 * runs the subclass hooks in a fixed order: titles, URLs, pages, pager, data. That order lets
 * pages be built from titles and URLs before the adapter reads mTabContents. Page-select events
 * are received from the indicator through IPageChangeListener.
 */
package com.yz.yazhai.ui.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.share.R;
import com.yz.yazhai.ui.MainActivity;
import com.yz.yazhai.ui.fragment.ContentFragment;
import com.yz.yazhai.ui.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsMultipleListsFragment extends BaseFragment implements ViewPagerIndicator.IPageChangeListener{
    /**
     * Filled by initPages; the pager adapter reads this list directly for its count and items.
     */
    protected List<AbsSingleListFragment> mTabContents = new ArrayList<AbsSingleListFragment>();
    protected FragmentPagerAdapter mPageAdapter;
    protected ViewPagerIndicator mIndicator;
    public ViewPager mViewPager;
    protected List<String> mTitles;
    protected List<String> mUrlList;

    protected View mPageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageView = inflatePage(inflater, container);
        initViews();
        return mPageView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // This dereferences the arguments, so they must be set; page_tag defaults to 0 when the
        // key is missing.
        mPageTag = bundle.getInt("page_tag",0);
        setIndicatorTitles();
        setUrlList();
        // Must come before initViewPager so the adapter sees the page list when it is attached.
        initPages();
        initViewPager();
        initDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void initViewPager(){
        mIndicator = (ViewPagerIndicator) mPageView.findViewById(R.id.indicator_indicator);
        mViewPager = (ViewPager) mPageView.findViewById(R.id.vp_indicator);
        // Keeps up to 3 pages on each side of the current one alive, so nearby tabs keep their
        // loaded lists when swiped away and back.
        mViewPager.setOffscreenPageLimit(3);
        mIndicator.setPageChangeListener(AbsMultipleListsFragment.this);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mPageAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mTabContents.size();
            }
            @Override
            public Fragment getItem(int pos) {
                return mTabContents.get(pos);
            }
        };
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(0);
        // Hook called before the titles and pager are handed to the indicator; it does nothing
        // here.
        setTabColor();
        mIndicator.setTabTitles(mTitles);
        // The indicator starts on tab 0, matching setCurrentItem(0) above.
        mIndicator.setViewPager(mViewPager, 0);
    }

    protected void setTabColor(){};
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

    protected abstract void initPages();

    /**
     * 设置每个tab的标题
     */
    protected abstract void setIndicatorTitles();

    /**
     * 设置每个tab的urlList
     */
    protected abstract void setUrlList();

    /**
     * 初始化数据
     */
    protected abstract void initDatas();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only under MainActivity, the ContentFragment is found by tag in the activity's fragment
        // manager, and its bottom view is shown on every tab change.
        if(mActivityHost instanceof MainActivity){
            ContentFragment contentFragment = (ContentFragment) mFragmentManager.findFragmentByTag("ContentFragment");
            contentFragment.showBottomView();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
