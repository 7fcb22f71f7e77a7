// Stand-in for the NetEase NIM AVChat SDK: calls go through the IM relay (NimRelay) to the called
// account's incoming-call observers, and a hang-up to the other party's hang-up observers; no media.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        NimRelay.observeIncomingCall(observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimRelay.observeHangUp(observer, register);
    }

    /** Calls account from the logged-in account; the callback (may be null) gets the call's data. */
    public void call(String account, AVChatType callType, AVChatCallback<AVChatData> callback) {
        NimRelay.call(account, callType, callback);
    }

    /** Ends the logged-in account's call (placed or rung); the callback may be null. */
    public void hangUp(AVChatCallback<Void> callback) {
        NimRelay.hangUp(callback);
    }

    /** The call the logged-in account placed and that is under way, else 0. */
    public long getCurrentChatId() {
        return NimRelay.currentChatId();
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        if (callback != null) {
            callback.onFailed(404);
        }
    }
}
