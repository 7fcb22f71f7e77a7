// Stand-in for the NetEase NIM SDK: another client of the same account (none exist in the in-process relay).
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public interface OnlineClient extends Serializable {
    int getClientType();
}
