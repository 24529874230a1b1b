// Stand-in for the share and sign-in service of the outside library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * 不连接任何平台: 授权立即以一个本地测试账号完成 (每个平台固定的uid/openid/access_token),
 * 分享立即成功但什么也不发送. 回调都投递到主线程执行
 */
public class UMSocialService {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SocialConfig getConfig() {
        return SocialConfig.get();
    }

    /** 分享的文字: 不发送到任何地方 */
    public void setShareContent(String content) {
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        final String head = platform.name().toLowerCase();
        mHandler.post(() -> {
            listener.onStart(platform);
            Bundle value = new Bundle();
            value.putString("uid", head + "-test-uid");
            value.putString("openid", head + "-test-openid");
            value.putString("access_token", head + "-test-token");
            listener.onComplete(value, platform);
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        final String head = platform.name().toLowerCase();
        mHandler.post(() -> {
            listener.onStart();
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("screen_name", head + "测试用户");
            // QQ给出"男"/"女", 微博给出"1"(男)/"0"(女)
            info.put("gender", platform == SHARE_MEDIA.QQ ? "男" : "1");
            info.put("uid", head + "-test-uid");
            info.put("access_token", head + "-test-token");
            listener.onComplete(200, info);
        });
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        mHandler.post(() -> {
            listener.onStart();
            listener.onComplete(platform, 200);
        });
    }
}
