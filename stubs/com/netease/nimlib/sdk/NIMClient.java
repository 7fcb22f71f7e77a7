// Stand-in for the NetEase NIM SDK: entry point; the services are those of the in-process relay (NimRelay).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    /** Keeps the context; with a LoginInfo the account logs in by itself, as the SDK's auto-login does. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimRelay.init(context, info);
    }

    public static <T> T getService(Class<T> clazz) {
        return NimRelay.service(clazz);
    }

    public static StatusCode getStatus() {
        return NimRelay.status();
    }
}
