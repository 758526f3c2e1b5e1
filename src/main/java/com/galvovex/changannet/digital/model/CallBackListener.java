/*
 * Listener EpaperService notifies when a request starts, succeeds or fails.
 */
package com.galvovex.changannet.digital.model;

/**
 * description: 网络请求返回结果回调
 */

public interface CallBackListener<T> {
    void onSuccess(T object);

    void onFail(T object);

    void onStart();
}
