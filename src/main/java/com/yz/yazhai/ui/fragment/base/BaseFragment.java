/*
 * Holds the host activity and its support FragmentManager, cached in onCreate for subclasses. It
 * also holds a per-page tag that subclasses read from their arguments.
 */
package com.yz.yazhai.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class BaseFragment extends Fragment {
    /**
     * Context
     */
    public Activity mActivityHost;
    public FragmentManager mFragmentManager = null;
    /**
     * 当前Fragment对于所在的页的传递标记。
     */
    protected int mPageTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so both fields are ready by onCreateView and in later click callbacks.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mActivityHost = getActivity();
    }

}
