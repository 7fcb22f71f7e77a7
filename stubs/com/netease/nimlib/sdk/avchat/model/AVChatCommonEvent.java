// Stand-in for the NetEase NIM AVChat SDK: a call event told to the other party (its hang-up).
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public class AVChatCommonEvent implements Serializable {
    private final long chatId;
    private final String account;

    public AVChatCommonEvent(long chatId, String account) {
        this.chatId = chatId;
        this.account = account;
    }

    public long getChatId() {
        return chatId;
    }

    /** The account that caused the event. */
    public String getAccount() {
        return account;
    }
}
