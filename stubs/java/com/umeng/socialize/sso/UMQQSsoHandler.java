// Stand-in for the QQ sign-on handler of the outside share and sign-in library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.SocialConfig;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(1001);
    }

    /** 登记到共用的设置里 */
    public void addToSocialSDK() {
        SocialConfig.get().setSsoHandler(this);
    }
}
