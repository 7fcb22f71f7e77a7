/*
 * Gathers the chat layer's shared string markers, key names and int-coded enums, plus helpers that
 * open ChatActivity for a user. Each coded enum keeps its wire value in a final int field. A
 * static valueOf(int) turns a number back into a constant, falling back to a catch-all constant
 * for unmatched numbers, and toInteger gives the number out again. The startChatActivity overloads
 * build an explicit Intent, add only the extras whose arguments are present, and start it from the
 * given context.
 */
package com.lormelix.xmpp;

import android.content.Context;
import android.content.Intent;

public class XMPPUtils {

    public static final String MEESSAGE_BLOCK = "#block#";
    /**
     * These key names are package-private, so only code in this package can use them, unlike the
     * public markers around them.
     */
    static final String MESSAGE_COLUMN_SENDER = "sender";
    static final String MESSAGE_COLUMN_SENDERNAME = "senderName";
    static final String MESSAGE_COLUMN_RECEIVER = "receiver";
    static final String MESSAGE_COLUMN_RECEIVERNAME = "receiverName";
    static final String MESSAGE_COLUMN_MESSAGE = "message";
    static final String MESSAGE_COLUMN_TYPE = "type";
    static final String MESSAGE_COLUMN_TITLE = "title";
    static final String MESSAGE_COLUMN_DURATION = "duration";
    static final String MESSAGE_COLUMN_FILETYPE = "fileType";
    static final String MESSAGE_COLUMN_LANGUAGE = "language";
    public static final String VERIFY_CIRCLE_PREFIX = "#Circle";
    public static final String VERIFY_REQUEST ="#Request#";
    public static final String VERIFY_ACCEPT ="#Accept#";
    public static final String VERIFY_DENY ="#Deny#";
    public static final String MESSAGE_COLUMN_MESSAGETYPE = "messageType";
    public static final String SYSTEM = "system";
    public static final String SYSTEM_MESSAGE_MOMENTS_ADDMSG = "moments_addMsg";
    public static final String SYSTEM_MESSAGE_MOMENTS_DELETEMSG = "moments_deleteMsg";
    public static final String SYSTEM_MESSAGE_MOMENTS_ADDLAUD = "moments_addLaud";
    public static final String SYSTEM_MESSAGE_MOMENTS_DELETELAUD = "moments_deleteLaud";
    public static final String SYSTEM_MESSAGE_MOMENTS_ADDCOMMENT = "moments_addComment";
    public static final String SYSTEM_MESSAGE_MOMENTS_DELETECOMMENT = "moments_deleteComment";

    public static final String SYSTEM_MESSAGE_EXCLUSIVE_LOGIN = "exclusivelogin"; //互踢
    public static final String SYSTEM_MESSAGE_DELETE = "deletegroupdata"; //解散聊天群或被踢出聊天群
    public static final String SYSTEM_MESSAGE_UPDATE_GROUP_SETTING = "updategroupsetting"; //更新聊天群的设置
    public static final String SYSTEM_MESSAGE_UPDATE_GROUP_DATA = "updategroupdata"; //更新群名称或群公告

    public static final String SYSTEM_MESSAGE_ORDER_MERCHANTREFER_REWARD = "order_merchantRefer_reward"; //引用奖励提示
    public static final String SYSTEM_MESSAGE_ADV_ADMERCHANT_REWARD = "ad_merchant_reward"; //广告奖励

    public static enum PacketTypeEnum {
        NORMAL(0), GROUPSEND(1), SYSTEM(2), GROUPRECV(3), VERIFY(4), OTHER(-1);

        private final int type;

        private PacketTypeEnum(int _type) {
            type = _type;
        }

        /**
         * This overload takes an int, beside the generated valueOf(String). Any number not listed,
         * such as 7, returns OTHER, and -1 itself also reaches OTHER through the fallback.
         */
        public static final PacketTypeEnum valueOf(int _type) {
            if (_type == NORMAL.type) {
                return NORMAL;
            }
            if (_type == GROUPSEND.type) {
                return GROUPSEND;
            }
            if (_type == SYSTEM.type) {
                return SYSTEM;
            }
            if (_type == GROUPRECV.type) {
                return GROUPRECV;
            }
            if (_type == VERIFY.type) {
                return VERIFY;
            }
            return OTHER;
        }

        /**
         * Returns the stored code; valueOf of that code gives back the same constant for every
         * constant in this enum.
         */
        public int toInteger() {
            return type;
        }
    }

    public static enum FileTypeEnum {
        // 0:消息，1：图片，2：语音，3：gif,4:视频,5;未知,6:表情,notifact
        // 7:图文链接,8:分享名片链接,9:附件对象
        MESSAGE(0), PHOTO(1), VOICE(2), GIF(3), VIDEO(4), UNKNOW(5), EXPRESS(6),PIC_LINK(7),
        SHARE_LINK(8),FILE(9),NOTIFACT(10),NOTIFACT_PIC_TEXT(101),RECHARGE_NOTIFACT(11),READ_DESTROY(13);

        private final int type;

        private FileTypeEnum(int _type) {
            type = _type;
        }

        /**
         * Each constant except UNKNOW is tested in turn, and unmatched numbers fall back to
         * UNKNOW. So 5 and 12 both give UNKNOW, while 101 gives NOTIFACT_PIC_TEXT.
         */
        public static final FileTypeEnum valueOf(int _type) {
            if (_type == MESSAGE.type) {
                return MESSAGE;
            }
            if (_type == PHOTO.type) {
                return PHOTO;
            }
            if (_type == VOICE.type) {
                return VOICE;
            }
            if (_type == GIF.type) {
                return GIF;
            }
            if (_type == VIDEO.type) {
                return VIDEO;
            }
            if (_type == PIC_LINK.type) {
                return PIC_LINK;
            }
            if (_type == EXPRESS.type) {
                return EXPRESS;
            }
            if (_type == SHARE_LINK.type) {
                return SHARE_LINK;
            }
            if (_type == FILE.type) {
                return FILE;
            }
            if(_type == NOTIFACT.type){
                return NOTIFACT;
            }
            if(_type == NOTIFACT_PIC_TEXT.type){
                return NOTIFACT_PIC_TEXT;
            }
            if (_type == RECHARGE_NOTIFACT.type){
                return RECHARGE_NOTIFACT;
            }
            if (_type == READ_DESTROY.type){
                return READ_DESTROY;
            }
            return UNKNOW;
        }

        /**
         * Returns the stored code; valueOf of it round-trips every constant, UNKNOW included
         * through the fallback.
         */
        public int toInteger() {
            return type;
        }
    }

    public static enum FileDownLoadOrUpLoadStatus {
        NONE, PLAY, PAUSE
    }


    public static enum MessageStatusEnum {
        NONE(0), SENDED(1), FAILED(2), SENDING(3);

        private final int type;

        private MessageStatusEnum(int _type) {
            type = _type;
        }

        /**
         * NONE is never tested directly: 0 and every unlisted number, such as -5, return NONE.
         */
        public static final MessageStatusEnum valueOf(int _type) {
            if (_type == SENDED.type) {
                return SENDED;
            }
            if (_type == FAILED.type) {
                return FAILED;
            }
            if (_type == SENDING.type) {
                return SENDING;
            }
            return NONE;
        }

        /**
         * Returns the stored code; valueOf of it gives back each constant, NONE through the
         * fallback.
         */
        public int toInteger() {
            return type;
        }
    }

    public static enum MessageOrientationEnum {
        IN, OUT
    }

    // 传送用户id
    public static void startChatActivity(Context context, String userId, String number, String userName, int contactId) {
        // Unlike the shorter overload, this one also sends initData as true, plus the optional
        // contact id and number.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("initData", true);
        intent.putExtra("cloudconstant_userid", userId);
        // A contactId of 0 or less leaves the extra out, so the Intent carries no contact id
        // rather than a 0.
        if (contactId > 0) {
            intent.putExtra("cloudconstant_contactid", contactId);
        }
        // A null number or name is skipped; an empty string is still sent.
        if (number != null) {
            intent.putExtra("cloudconstant_number", number);
        }
        if (userName != null) {
            intent.putExtra("cloudconstant_name", userName);
        }
        context.startActivity(intent);
    }

    public static void startChatActivity(Context context, String userId, String userName) {
        // Sends only the user id and, when non-null, the name; no initData or contact id extras
        // are added.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("cloudconstant_userid", userId);
        if (userName != null) {
            intent.putExtra("cloudconstant_name", userName);
        }
        context.startActivity(intent);
    }

}
