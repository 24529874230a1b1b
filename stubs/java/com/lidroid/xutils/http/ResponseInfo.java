// Stand-in for the response holder of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils.http;

/**
 * 请求的结果
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
