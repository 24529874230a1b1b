// Stand-in for the request description of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /** 请求方式 (本应用只用POST) */
    public enum HttpMethod {
        POST
    }
}
