/*
 * Turns an XMPPMessage into an SDK IMMessage and sends it through MsgService, reporting each step
 * through OnImSendStateCallBack. sendMessage first calls convertMessage; if that gives no message,
 * onException is raised and nothing is sent. Otherwise the message is marked SENDING and reported,
 * and the SDK result code then sets the final status and picks the callback. The XMPPMessage
 * itself is changed along the way, so callbacks see its updated status.
 */
package com.lormelix.im;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.NewXmppUtils.CustomMessage.AllCustomMessage;
import com.lormelix.im.callback.OnImSendStateCallBack;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Date;

/**
 * 消息发送者
 */
public class ImSender {

    /**
     * 发送消息
     *
     * @param context
     * @param xmppMessage
     */
    public void sendMessage(final Context context, final XMPPMessage xmppMessage, final OnImSendStateCallBack onImSendStateCallBack) {
        IMMessage imMessage = convertMessage(context, xmppMessage);
        // A null result, such as a text message whose file type has no case in the switch, ends
        // the send here with an UnsupportedOperationException.
        if (imMessage == null && onImSendStateCallBack != null) {
            onImSendStateCallBack.onException(new UnsupportedOperationException("IMMessage is null , check your XMPPMessage"));
            return;
        }
        if (onImSendStateCallBack != null) {
            // SENDING is set before onSending so a listener that stores the message records it in
            // that state.
            xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING);
            onImSendStateCallBack.onSending(xmppMessage);
        }
        // The second argument false asks the SDK for a first send rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (onImSendStateCallBack != null) {
                    // Code 200 marks success. Code 1000 marks the message FAILED and goes to
                    // onException. All other codes mark the message FAILED.
                    if (code == 200) {
                        xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDED);
                        // Success and plain failure both reset the server id to "0" and stamp the
                        // read time with the current time; the 1000 branch leaves both unchanged.
                        xmppMessage.setServerMessageId("0");
                        xmppMessage.setReadDateTime(new Date());
                        onImSendStateCallBack.onSuccess(xmppMessage);
                    } else if (code == 1000) {
                        xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.FAILED);
                        onImSendStateCallBack.onException(exception);
                    } else {
                        xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.FAILED);
                        xmppMessage.setServerMessageId("0");
                        xmppMessage.setReadDateTime(new Date());
                        onImSendStateCallBack.onFailed(code, xmppMessage);
                    }
                }
            }
        });
    }

    /**
     * 转换消息为{@link IMMessage}
     *
     * @param context
     * @param xmppMessage
     * @return
     */
    private IMMessage convertMessage(Context context, XMPPMessage xmppMessage) {
        // Stays null when no branch below builds a message.
        IMMessage imMessage = null;
        String account = xmppMessage.getReceiver();
        SessionTypeEnum sessionTypeEnum;
        // A null or empty group id sends one-to-one to the receiver; otherwise the receiver is
        // used as the team account.
        if (TextUtils.isEmpty(xmppMessage.getGroupId())) {
            sessionTypeEnum = SessionTypeEnum.P2P;
        } else {
            sessionTypeEnum = SessionTypeEnum.Team;
        }

        if ("text".equals(xmppMessage.getMessageType()) && xmppMessage.getType() != XMPPUtils.PacketTypeEnum.VERIFY) {
            // 文本或其他
            XMPPUtils.FileTypeEnum fileTypeEnum = xmppMessage.getFileType();
            // Only MESSAGE, PHOTO, VOICE and FILE build a message; any other file type leaves
            // imMessage null.
            switch (fileTypeEnum) {
                case MESSAGE:
                    imMessage = MessageBuilder.createTextMessage(account, sessionTypeEnum, xmppMessage.getContent());
                    break;
                case PHOTO:
                    imMessage = MessageBuilder.createImageMessage(account, sessionTypeEnum, new File(xmppMessage.getFilePath()));
                    break;
                case VOICE:
                    // The stored duration is multiplied by 1000, so a duration of 5 is passed to
                    // the SDK as 5000.
                    imMessage = MessageBuilder.createAudioMessage(account, sessionTypeEnum, new File(xmppMessage.getFilePath()), xmppMessage.getDuration() * 1000);
                    break;
                case FILE:
                    File file = new File(xmppMessage.getFilePath());
                    imMessage = MessageBuilder.createFileMessage(account, sessionTypeEnum, file, file.getName());
                    break;
            }
        } else if ("location".equals(xmppMessage.getMessageType())) {
            // 位置
            String latitude = "";
            String address = "";
            String longitude = "";
            // The content is split on "|" into longitude, latitude and address, so
            // "113.2|22.5|name" gives longitude 113.2, latitude 22.5 and address "name". Missing
            // trailing parts stay empty, and the builder below takes latitude before longitude.
            String[] spStr = xmppMessage.getContent().split("\\|");
            for (int i = 0; i < spStr.length; i++) {
                switch (i) {
                    case 0:
                        longitude = spStr[i];
                        break;
                    case 1:
                        latitude = spStr[i];
                        break;
                    case 2:
                        address = spStr[i];
                        break;
                }
            }
            imMessage = MessageBuilder.createLocationMessage(account, sessionTypeEnum, Double.valueOf(latitude), Double.valueOf(longitude), address);
        } else if ("text".equals(xmppMessage.getMessageType()) && xmppMessage.getType().equals(XMPPUtils.PacketTypeEnum.VERIFY)) {
            // 验证请求
            AllCustomMessage allCustomMessage = new AllCustomMessage(xmppMessage.getContent(), "requestAuth", "", "", "", "", "");
            imMessage = MessageBuilder.createCustomMessage(account, sessionTypeEnum, allCustomMessage);
        } else {
            AllCustomMessage allCustomMessage;
            // A forwarded file carries its URL from the file path, its name from the content and
            // its size, instead of passing the content through the constructor.
            if ("typeFileForward".equals(xmppMessage.getMessageType())){
                allCustomMessage=new AllCustomMessage();
                allCustomMessage.setUrl(xmppMessage.getFilePath());
                allCustomMessage.setFilename(xmppMessage.getContent());
                allCustomMessage.setFilelength(xmppMessage.getFileSize());
                allCustomMessage.setType(xmppMessage.getMessageType());
                allCustomMessage.CustomMessageToString("", xmppMessage.getMessageType(), "", "", "", "", "");
            }else {
                // Every other message type is sent as a custom message that carries the content
                // and the message type string.
                allCustomMessage = new AllCustomMessage(xmppMessage.getContent(), xmppMessage.getMessageType(), "", "", "", "", "");
            }
            imMessage = MessageBuilder.createCustomMessage(account, sessionTypeEnum, allCustomMessage);
        }
        return imMessage;
    }
}
