/*
 * Hosts the main screen: a title bar, a bottom tab bar and a child-fragment container in which the
 * first page and the zone page are swapped. onCreateView wires the buttons and the tab listener,
 * and onActivityCreated then adds the first page to the container. onTabChange hides one child and
 * shows, or on first use adds, the other within a single transaction. stateChanged passes a
 * message type and Intent on to each child that exists, so it relies on onActivityCreated having
 * already created mFirstPageFragment.
 */
package com.yz.yazhai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.yz.share.R;
import com.yz.yazhai.YazhaiApplication;
import com.yz.yazhai.constant.Message;
import com.yz.yazhai.ui.activity.LoginActivity;
import com.yz.yazhai.ui.activity.PostActivity;
import com.yz.yazhai.ui.activity.SystemMsgActivity;
import com.yz.yazhai.ui.fragment.base.BaseFragment;
import com.yz.yazhai.ui.fragment.mainpage.FirstPageFragment;
import com.yz.yazhai.ui.fragment.mainpage.ZonePageFragment;
import com.yz.yazhai.ui.view.ViewBottom;

/**
 * 主界面内容：标题栏、首页/空间两个子页面、底部tab
 */
public class ContentFragment extends BaseFragment implements View.OnClickListener,
        ViewBottom.ITabChangeListener {

    /**
     * Set in onCreateView; stateChanged, showBottomView and hideBottomView use it without a null
     * check, so they need the view to exist.
     */
    private ViewBottom m_vBottom;
    /**
     * Created in onActivityCreated; onTabChange and stateChanged use it without a null check.
     */
    private FirstPageFragment mFirstPageFragment;
    /** 第一次切换到空间时才创建 */
    private ZonePageFragment mZonePageFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        view.findViewById(R.id.btn_content_fragment_menu).setOnClickListener(this);
        view.findViewById(R.id.btn_content_fragment_msg).setOnClickListener(this);
        // 发帖按钮在ViewBottom的布局里
        view.findViewById(R.id.btn_bottom_post).setOnClickListener(this);
        m_vBottom = (ViewBottom) view.findViewById(R.id.view_content_fragment_bottom);
        m_vBottom.setTabChangeListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is added to the same container that the zone page later joins, so the two
        // are switched by hide and show, not by replace.
        mFirstPageFragment = FirstPageFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_content_fragment_container, mFirstPageFragment, "FirstPageFragment")
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The host activity is cast to SlidingFragmentActivity, so this fragment only works
            // inside one.
            case R.id.btn_content_fragment_menu:
                ((SlidingFragmentActivity) getActivity()).toggle();
                break;
            case R.id.btn_content_fragment_msg:
                SystemMsgActivity.actionStart(getActivity());
                break;
            case R.id.btn_bottom_post:
                // 未登录先登录
                if (YazhaiApplication.sIsLogin) {
                    PostActivity.actionStartForResult(getActivity(), Message.MSG_POST);
                } else {
                    LoginActivity.actionStartForResult(getActivity(), Message.MSG_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    /** 底部tab切换：0 首页，1 空间 */
    @Override
    public void onTabChange(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Any index other than 0 is treated as the zone tab.
        if (index == 0) {
            transaction.hide(mZonePageFragment).show(mFirstPageFragment);
        } else {
            // The zone page is added to the container on the first visit and only shown
            // afterwards, so its state survives while it is hidden.
            if (mZonePageFragment == null) {
                mZonePageFragment = ZonePageFragment.newInstance();
                transaction.add(R.id.fl_content_fragment_container, mZonePageFragment, "ZonePageFragment");
            } else {
                transaction.show(mZonePageFragment);
            }
            // The first page is hidden, not removed, so its view and list position are kept for
            // the switch back.
            transaction.hide(mFirstPageFragment);
        }
        transaction.commit();
    }

    /**
     * 把MainActivity收到的结果和广播转给子页面
     */
    public void stateChanged(int msgType, Intent data) {
        // 发帖后回到首页看最新列表
        if (msgType == Message.MSG_POST) {
            m_vBottom.reset();
        }
        mFirstPageFragment.stateChanged(msgType, data);
        // The zone page exists only after the zone tab was opened once, so before that only the
        // first page gets the message.
        if (mZonePageFragment != null) {
            mZonePageFragment.stateChanged(msgType, data);
        }
    }

    public void showBottomView() {
        // VISIBLE puts the tab bar back after hideBottomView.
        m_vBottom.setVisibility(View.VISIBLE);
    }

    public void hideBottomView() {
        // GONE, unlike INVISIBLE, also frees the space the bar took in layout.
        m_vBottom.setVisibility(View.GONE);
    }
}
