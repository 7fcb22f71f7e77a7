/*
 * Sends messages through one ImSender and stores each message locally at every state the send
 * reaches. Each send-state callback first hands the message to silentInsert and then, if a caller
 * callback was given, tells it the result. Success maps to onSuccess, while failure and exception
 * both map to onFailed. The sending state is stored but not reported, so a send that reaches the
 * SDK writes the message twice: once as sending and once with its outcome.
 */
package com.lormelix.im;

import android.content.Context;

import com.lormelix.im.callback.OnImCallBack;
import com.lormelix.im.callback.OnImSendStateCallBack;
import com.lormelix.xmpp.XMPPMessage;

/**
 * 消息管理器Manager
 */

public class ImManager {
    public static ImManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ImManager INSTANCE = new ImManager();
    }

    /**
     * Both helpers are created once with the singleton and shared by every send.
     */
    private ImSender imSender;
    private ImDataBaseManipulator imDataBaseManipulator;

    private ImManager(){
        imSender = new ImSender();
        imDataBaseManipulator = new ImDataBaseManipulator();
    }

    /**
     * 发送消息
     * @param context
     * @param xmppMessage
     */
    public void sendMessage(final Context context, XMPPMessage xmppMessage) {
        // Same as the three-argument form with no caller callback, so the message is still stored
        // but no one is notified.
        sendMessage(context, xmppMessage, null);
    }

    /**
     * 发送消息
     * @param context
     * @param xmppMessage
     * @param onImCallBack
     */
    public void sendMessage(final Context context, final XMPPMessage xmppMessage, final OnImCallBack onImCallBack) {
        imSender.sendMessage(context, xmppMessage, new OnImSendStateCallBack() {
            @Override
            public void onSuccess(XMPPMessage xmppMessage) {
                // 发送成功，入库
                imDataBaseManipulator.silentInsert(context, xmppMessage);
                if (onImCallBack != null) {
                    onImCallBack.onSuccess(xmppMessage);
                }
            }

            @Override
            public void onFailed(int code, XMPPMessage xmppMessage) {
                // 发送失败，入库
                imDataBaseManipulator.silentInsert(context, xmppMessage);
                if (onImCallBack != null) {
                    onImCallBack.onFailed(xmppMessage);
                }
            }

            @Override
            public void onException(Throwable exception) {
                // 发送异常，入库
                imDataBaseManipulator.silentInsert(context, xmppMessage);
                if (onImCallBack != null) {
                    onImCallBack.onFailed(xmppMessage);
                }
            }

            @Override
            public void onSending(XMPPMessage xmppMessage) {
                // 发送中，入库
                imDataBaseManipulator.silentInsert(context, xmppMessage);
            }
        });
    }
}
