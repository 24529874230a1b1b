// Stand-in for the request handle of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils.http;

/**
 * 一次请求的句柄 (本应用只接收, 不调用它的方法)
 */
public class HttpHandler<T> {
}
