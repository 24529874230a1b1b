// Stand-in for the HTTP error of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils.exception;

/**
 * 请求失败: 状态码 >= 300 或者网络读写出错
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
