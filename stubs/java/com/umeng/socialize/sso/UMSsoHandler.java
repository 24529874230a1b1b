// Stand-in for the single-sign-on handler of the outside share and sign-in library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * 平台客户端授权的处理者. 这里不会打开任何授权页面, 所以没有结果要处理
 */
public abstract class UMSsoHandler {

    private final int mRequestCode;

    protected UMSsoHandler(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
