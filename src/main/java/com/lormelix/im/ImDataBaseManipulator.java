/*
 * Stores a message in the local message store, taking the single-chat or group-chat path depending
 * on whether the message has a group id. silentInsert queues the write asynchronously and returns
 * nothing, while insert writes synchronously and returns the store's result. Both stamp the record
 * with the current time in milliseconds as a string.
 */
package com.lormelix.im;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import java.util.Date;

public class ImDataBaseManipulator {

    public void silentInsert(final Context context, final XMPPMessage xmppMessage) {
        // A null or empty group id means a single chat; verification packets in a single chat are
        // not stored.
        if (TextUtils.isEmpty(xmppMessage.getGroupId())) {
            // 单聊
            if (xmppMessage.getType() != XMPPUtils.PacketTypeEnum.VERIFY) {
                XMPPMessageDataManager.addMessageAsync(context, xmppMessage.getSender(), String.valueOf(new Date().getTime()), xmppMessage, 0, xmppMessage.getReceiverName());
            }
        } else {
            // 群聊
            XMPPMessageDataManager.addGroupMessageAsync(context, xmppMessage.getSender(), String.valueOf(new Date().getTime()), xmppMessage, xmppMessage.getGroupId(), xmppMessage.getReceiverName());
        }
    }

    /**
     * Returns false without writing anything for a single-chat verification packet.
     */
    public boolean insert(Context context, XMPPMessage xmppMessage) {
        boolean result = false;
        if (TextUtils.isEmpty(xmppMessage.getGroupId())) {
            // 单聊
            if (xmppMessage.getType() != XMPPUtils.PacketTypeEnum.VERIFY) {
                result = XMPPMessageDataManager.insertMessage(context, xmppMessage.getSender(), String.valueOf(new Date().getTime()), xmppMessage, 0, xmppMessage.getReceiverName());
            }
        } else {
            // 群聊
            result = XMPPMessageDataManager.insertGroupMessage(context, xmppMessage.getSender(), String.valueOf(new Date().getTime()), xmppMessage, xmppMessage.getGroupId(), xmppMessage.getReceiverName());
        }
        return result;
    }

}
