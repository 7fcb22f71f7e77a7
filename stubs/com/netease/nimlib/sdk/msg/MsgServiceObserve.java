// Stand-in for the NetEase NIM SDK: observers of received messages, send statuses and attachment progress.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgServiceObserve {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register);
}
