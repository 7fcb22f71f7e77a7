// Stand-in for the NetEase NIM AVChat SDK: the outcome of an AVChat call.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
