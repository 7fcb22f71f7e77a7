// Stand-in for the NetEase NIM AVChat SDK (plain): an incoming call's data.
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private long chatId;
    private String extra;

    public long getChatId() {
        return chatId;
    }

    public String getExtra() {
        return extra;
    }
}
