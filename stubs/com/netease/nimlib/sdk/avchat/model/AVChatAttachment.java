// Stand-in for the NetEase NIM AVChat SDK (plain): the record of a call in a message.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class AVChatAttachment implements MsgAttachment {
    private AVChatType type = AVChatType.AUDIO;
    private AVChatRecordState state = AVChatRecordState.Missed;
    private int duration;

    public AVChatType getType() {
        return type;
    }

    public AVChatRecordState getState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"type\":\"" + type + "\",\"state\":\"" + state + "\",\"duration\":" + duration + "}";
    }
}
