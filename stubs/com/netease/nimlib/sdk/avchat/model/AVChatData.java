// Stand-in for the NetEase NIM AVChat SDK: a call's data (its id, the other party, audio or video).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private long chatId;
    private String account;
    private AVChatType chatType;
    private String extra;

    public AVChatData(long chatId, String account, AVChatType chatType) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    /** The other party: the caller on the called side, the called account on the caller's. */
    public String getAccount() {
        return account;
    }

    public AVChatType getChatType() {
        return chatType;
    }

    /** What the caller added to the call; null (the app adds nothing). */
    public String getExtra() {
        return extra;
    }
}
