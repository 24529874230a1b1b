// Stand-in for the authorization helper of the outside share and sign-in library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    /** 不保存授权, 所以每次都要重新授权 */
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
