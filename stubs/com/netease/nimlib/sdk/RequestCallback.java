// Stand-in for the NetEase NIM SDK: the outcome of an asynchronous call, delivered on the main looper.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
