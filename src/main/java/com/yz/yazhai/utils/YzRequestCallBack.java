/*
 * Base callback that callers subclass, usually anonymously with a concrete T, to get request
 * start, progress, failure and a parsed result.
 */
package com.yz.yazhai.utils;

import com.lidroid.xutils.exception.HttpException;

/**
 * 服务器请求的回调 用户实现
 */
public abstract class YzRequestCallBack<T> {

    public void onStart() {
    }

    public abstract void onFailure(HttpException error, String msg);

    public void onLoading(long total, long current, boolean isUploading) {
    };

    public abstract void onSuccess(T object);
}
