// Stand-in for the NetEase NIM AVChat SDK (plain): no audio/video call ever comes in or is under way.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
    }

    public long getCurrentChatId() {
        return 0;
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        if (callback != null) {
            callback.onFailed(404);
        }
    }
}
