// Stand-in for the platform list of the outside share and sign-in library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.bean;

/**
 * 分享/登录的平台
 */
public enum SHARE_MEDIA {
    QQ, SINA, QZONE, WEIXIN_CIRCLE
}
