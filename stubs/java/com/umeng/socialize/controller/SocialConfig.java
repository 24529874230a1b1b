// Stand-in for the settings of the outside share and sign-in library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.controller;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 共用的设置: 按请求码登记的授权处理者
 */
public class SocialConfig {

    private static final SocialConfig sConfig = new SocialConfig();

    private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();

    public static SocialConfig get() {
        return sConfig;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return mSsoHandlers.get(requestCode);
    }

    public void setSsoHandler(UMSsoHandler handler) {
        mSsoHandlers.put(handler.getRequestCode(), handler);
    }
}
