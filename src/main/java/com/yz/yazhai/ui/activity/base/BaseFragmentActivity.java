/*
 * Base for screens that host fragments; it fetches the support FragmentManager once in onCreate,
 * so subclasses can use mFragmentManager only after calling super.onCreate.
 */
package com.yz.yazhai.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 带Fragment的界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * 在onCreate中取得，子类在super.onCreate之后使用
     */
    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
    }

}
