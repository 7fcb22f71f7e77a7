// Stand-in for the NetEase NIM SDK: a session is one account (P2P, sessionId = accid) or a team (sessionId = tid).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
