// Stand-in for the NetEase NIM AVChat SDK (plain): kind of call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}
