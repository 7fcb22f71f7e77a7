// Stand-in for the NetEase NIM SDK: the login state of this process's account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, LOGINING, LOGINED, KICKOUT, PWD_ERROR;

    /** True for the states after which the SDK stops logging in by itself. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
