// Stand-in for the WeChat callback screen of the outside share and sign-in library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调的入口: 没有要处理的结果, 打开后直接关闭
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
