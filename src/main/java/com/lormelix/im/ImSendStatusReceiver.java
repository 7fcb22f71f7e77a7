/*
 * Passes broadcast send results on to an OnImCallBack. The message arrives as a serializable
 * "xmppMessage" extra, and the intent action picks onSuccess or onFailed. An intent is ignored
 * when there is no callback, no message extra, or an action other than these two.
 */
package com.lormelix.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormelix.im.callback.OnImCallBack;
import com.lormelix.xmpp.XMPPMessage;

/**
 * 消息发送状态广播接收器
 */
public class ImSendStatusReceiver extends BroadcastReceiver {
    /**
     * An intent reaches the callback only when its action equals one of these two strings.
     */
    public static final String IM_SEND_SUCCESS_ACTION = "im_send_success";
    public static final String IM_SEND_FAILED_ACTION = "im_send_failed";

    private OnImCallBack onImCallBack;

    public ImSendStatusReceiver(OnImCallBack onImCallBack) {
        this.onImCallBack = onImCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onImCallBack != null) {
            XMPPMessage xmppMessage = (XMPPMessage) intent.getSerializableExtra("xmppMessage");
            if (xmppMessage != null) {
                if (intent.getAction().equals(IM_SEND_SUCCESS_ACTION)) {
                    onImCallBack.onSuccess(xmppMessage);
                } else if (intent.getAction().equals(IM_SEND_FAILED_ACTION)) {
                    onImCallBack.onFailed(xmppMessage);
                }
            }
        }
    }
}
