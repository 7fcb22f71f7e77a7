// Stand-in for the NetEase NIM SDK: a chat message (built by MessageBuilder, carried by NimRelay).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    String getContent();

    MsgAttachment getAttachment();

    long getTime();

    MsgStatusEnum getStatus();

    CustomMessageConfig getConfig();
}
