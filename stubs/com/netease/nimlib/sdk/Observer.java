// Stand-in for the NetEase NIM SDK: an observer of SDK events (registered through the observe* methods).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
