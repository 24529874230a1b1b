// Stand-in for the Weibo sign-on handler of the outside share and sign-in library under com.umeng.socialize, written from this app's calls.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(1002);
    }
}
