// Stand-in for the NetEase NIM SDK: another client of the same account (NimRelay.loginElsewhere brings one online).
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public interface OnlineClient extends Serializable {
    int getClientType();
}
