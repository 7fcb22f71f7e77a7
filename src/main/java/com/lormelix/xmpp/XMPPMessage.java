/*
 * Holds one chat message: its sender and receiver, text or media paths, timestamps, and upload,
 * download and delivery state. The orientation is fixed at construction and decides which party
 * getRosterNumber returns. Messages sort by server time through compareTo, and
 * XMPPMessageColumnItems names the database columns the fields are stored under. The ProgressBar
 * reference is left out of serialization, and the expression flag is cached until the content
 * changes.
 */
package com.lormelix.xmpp;

import android.provider.BaseColumns;
import android.text.TextUtils;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public  class XMPPMessage implements Comparable<XMPPMessage>, Serializable {
    private int id;
    /**
     * Local time, set through the constructor or setDateTime. It is separate from serverDate,
     * which is what compareTo uses.
     */
    private Date date;
    private Date serverDate;
    /**
     * Final, so a message cannot switch between incoming and outgoing after creation.
     */
    private final XMPPUtils.MessageOrientationEnum orientation;
    private String receiver;
    private String receiverName;
    private String groupId;
    private String sender;
    private String senderName;
    private String title;
    private String content;
    /**
     * For GIF, photo, video and voice messages, getMessage returns this instead of content.
     * VideoAdapterHelper uses it as the download URL.
     */
    private String filePath;
    private String originalFilePath;
    private XMPPUtils.FileTypeEnum fileType;
    private String serverMessageId;
    private XMPPUtils.PacketTypeEnum type;
    private int duration;
    /**
     * Defaults to text, and setMessageType maps null or empty input back to text, so it is never
     * null or empty.
     */
    private String messageType = MESSAGE_TYPE_TEXT;

    private boolean audioPlayed;
    private boolean messageClicked;
    /**
     * Local media file. VideoAdapterHelper fills it with a generated .mp4 path when it is null or
     * the text "null".
     */
    private String mMediaPath;
    /**
     * Known values for messageType. setMessageType stores any other non-empty string as given.
     */
    public static final String MESSAGE_TYPE_LINKURL = "linkurl";
    public static final String MESSAGE_TYPE_WEBLINKURL = "web_linkurl";
    public static final String MESSAGE_TYPE_AVCHAT_MULIT = "avchat";
    public static final String MESSAGE_TYPE_TEXT = "text";
    public static final String MESSAGE_TYPE_OTHER = "other";
    public static final String MESSAGE_TYPE_PLATFROM = "platform";
    public static final String MESSAGE_TYPE_LOCATION = "location";
    public static final String MESSAGE_TYPE_CUSTOMFILE = "typeFileForward";
    public static final String MESSAGE_TYPE_OWER_MULIT = "mulit";
    public static final String MESSAGE_TYPE_OWER_PIC = "pic";
    public static final String MESSAGE_TYPE_FRIENDCARD = "friendcard";
    public static final String MESSAGE_TYPE_REQUESTAUTH = "requestAuth";
    public static final String MESSAGE_TYPE_ADVLINKURL = "ad";
    public static final String MESSAGE_TYPE_EXPRESSION = "expression";
    public static final String MESSAGE_TYPE_REDPACKET = "redpacket";
    public static final String MESSAGE_TYPE_TRANSFER = "transfer";
    public static final String MESSAGE_TYPE_EUNIONMERCHANTUPGRADE = "eunionMerchantUpgrade";
    public static final String MESSAGE_TYPE_CREDIREVIEWNOTPASSED = "creditReviewNotPassed";
    public static final String MESSAGE_TYPE_CREDIREVIEWPASSED = "creditReviewPassed";
    public static final String MESSAGE_TYPE_CREDITBILL = "creditBill";
    public static final String MESSAGE_TYPE_READDESTROY = "readDestroy";
    public static final String MESSAGE_TYPE_EUNIONE = "eunion_share";
    public static final String MESSAGE_TYPE_MERCHANT_SHARE = "merchant_share";

    public static final String MESSAGE_TYPE_EZYCLOUDORDER_TRANSACTION = "order_transaction";

    public Date getReadDateTime() {
        return mReadDateTime;
    }

    public void setReadDateTime(Date readDateTime) {
        mReadDateTime = readDateTime;
    }

    /**
     * Time the message was read; only the getter and setter touch it.
     */
    private Date mReadDateTime;

    public XMPPUtils.MessageStatusEnum getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(XMPPUtils.MessageStatusEnum sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Starts as NONE and stays so until setSendStatus is called.
     */
    private XMPPUtils.MessageStatusEnum sendStatus = XMPPUtils.MessageStatusEnum.NONE;
    /**
     * Cache for isHasExpression, where null means not yet computed. setContent resets it, so the
     * check runs again on new text.
     */
    private Boolean hasExpression;

    private String chatname;
    private String chatnumber;
    private String chaturl;
    /**
     * View used to show transfer progress. writeObject keeps it out of the serialized form.
     */
    private ProgressBar progressBar;
    /**
     * Starts as NONE; VideoAdapterHelper sets it to PLAY when a download starts.
     */
    private XMPPUtils.FileDownLoadOrUpLoadStatus fileDownloadOrUploadStatus=
            XMPPUtils.FileDownLoadOrUpLoadStatus.NONE;
    // 上传文件的进度
    private long fileProgress;
    // 文件大小
    private long fileSize;

    public String getChatnumber() {
        return chatnumber;
    }

    public void setChatnumber(String chatnumber) {
        this.chatnumber = chatnumber;
    }

    public String getChatname() {
        return chatname;
    }

    public void setChatname(String chatname) {
        this.chatname = chatname;
    }

    public String getChaturl() {
        return chaturl;
    }

    public void setChaturl(String chaturl) {
        this.chaturl = chaturl;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * defaultWriteObject would try to write the ProgressBar, an Android View that is not
     * Serializable. The field is nulled for the write and restored in finally, even if writing
     * throws.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ProgressBar bar = progressBar;
        progressBar = null;
        try {
            out.defaultWriteObject();
        } finally {
            progressBar = bar;
        }
    }

    public XMPPUtils.FileDownLoadOrUpLoadStatus getFileDownloadOrUploadStatus() {
        return fileDownloadOrUploadStatus;
    }

    public void setFileDownloadOrUploadStatus(XMPPUtils.FileDownLoadOrUpLoadStatus fileDownloadOrUploadStatus) {
        this.fileDownloadOrUploadStatus = fileDownloadOrUploadStatus;
    }

    public long getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(long fileProgress) {
        this.fileProgress = fileProgress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileProgressMax) {
        this.fileSize = fileProgressMax;
    }

    public String getVideoImageFile() {
        return videoImageFile;
    }

    public void setVideoImageFile(String video_imageFile) {
        this.videoImageFile = video_imageFile;
    }

    private String videoImageFile;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String type) {

        // Example: setMessageType("") or setMessageType(null) stores "text", while
        // setMessageType("pic") stores "pic".
        if(TextUtils.isEmpty(type)){
            messageType = MESSAGE_TYPE_TEXT;
        }else {
            messageType = type;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public  String getRosterNumber() {
        // Returns the other party: the receiver for an outgoing message, otherwise the sender,
        // including when orientation is null.
        return orientation == XMPPUtils.MessageOrientationEnum.OUT ? receiver : sender;
    }

    public  String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public  String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String name) {
        this.receiverName = name;
    }

    public  String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public  String getSenderName() {
        return senderName;
    }

    public void setSenderName(String name) {
        this.senderName = name;
    }

    public  String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public  String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        hasExpression = null;
    }

    public  Date getDateTime() {
        return date;
    }

    public void setDateTime(Date date) {
        this.date = date;
    }

    public  XMPPUtils.MessageOrientationEnum getOrientation() {
        return orientation;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public XMPPUtils.FileTypeEnum getFileType() {
        return fileType;
    }

    public void setFileType(XMPPUtils.FileTypeEnum fileType) {
        this.fileType = fileType;
    }

    public XMPPUtils.PacketTypeEnum getType() {
        return type;
    }

    public void setType(XMPPUtils.PacketTypeEnum type) {
        this.type = type;
    }

    public String getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(String serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public Date getServerDateTime() {
        return serverDate;
    }

    public void setServerDateTime(Date serverDate) {
        this.serverDate = serverDate;
    }

    public String getMessage() {
        // GIF, PHOTO, VIDEO and VOICE messages return the file path. Any other type, or a null
        // fileType, returns the text content.
        return fileType == XMPPUtils.FileTypeEnum.GIF ||
                fileType == XMPPUtils.FileTypeEnum.PHOTO ||
                fileType == XMPPUtils.FileTypeEnum.VIDEO ||
                fileType == XMPPUtils.FileTypeEnum.VOICE ?
                filePath : content;
    }

    public boolean isHasExpression() {
        boolean hasExpression = false;
        // Only MESSAGE-type messages are checked; every other file type answers false without
        // touching the cache.
        if (fileType == XMPPUtils.FileTypeEnum.MESSAGE) {
            if (this.hasExpression != null) {
                hasExpression = this.hasExpression;
            } else {
                // ExpressionUtil.checkHasExpress runs once per content value, and the result is
                // cached in the field.
                hasExpression = ExpressionUtil.checkHasExpress(content);
                this.hasExpression = hasExpression;
            }
        }
        return hasExpression;
    }

    /**
     * Only date and orientation are set here, so every other field keeps its default until its
     * setter runs.
     */
    public XMPPMessage(XMPPUtils.MessageOrientationEnum orientation, Date date) {
        this.date = date;
        this.orientation = orientation;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Column names for stored messages; BaseColumns adds _ID and _COUNT.
     */
    public static final class XMPPMessageColumnItems implements BaseColumns {
        private XMPPMessageColumnItems() {}

        public static final String SERVERMESSAGETIME = "SERVERMESSAGETIME";
        public static final String MESSAGETIME = "MESSAGETIME";
        public static final String CONTENT = "CONTENT";
        /**
         * The constant names and column strings are crossed: MESSAGETYPE maps to "TEXT_TYPE" and
         * PACKETTYPE maps to "MESSAGETYPE". Refer to columns through the constants rather than the
         * literal strings.
         */
        public static final String MESSAGETYPE = "TEXT_TYPE";
        public static final String PACKETTYPE = "MESSAGETYPE";
        public static final String ORIENTATION = "ORIENTATION";
        public static final String FILETYPE = "FILETYPE";
        public static final String RECEIVER = "RECEIVER";
        public static final String RECEIVERNAME = "RECEIVERNAME";
        public static final String SENDER = "SENDER";
        public static final String SENDERNAME = "SENDERNAME";
        public static final String TITLE = "TITLE";
        public static final String SERVERMESSAGEID = "SERVERMESSAGEID";
        public static final String FILEPATH = "FILEPATH";
        public static final String ORIGINAL_FILEPATH = "ORIGINALFILEPATH";
        public static final String LASTCHATSESSIONID = "LASTCHATSESSIONID";
        public static final String ROSTERNUMBER = "ROSTERNUMBER";
        public static final String ROSTERNAME = "ROSTERNAME";
        public static final String USERID = "cloudusernumber";
        public static final String MEDIAPLAYED = "MEDIAPLAYED";
        public static final String MEDIAFILEPATH = "MEDIAFILEPATH";
        public static final String MESSAGECLICKED = "MESSAGECLICKED";
        public static final String READTIME = "READTIME";
        public static final String DURATION = "DURATION";
        public static final String SENDSTATUS = "SENDSTATUS";
        public static final String GROUPID = "GROUPID";
        public static final String GROUPNAME = "GROUPNAME";
        public static final String VIDEO_IMAGE_FILEPATH = "VIDEO_IMAGE_FILEPATH";
        public static final String FILEPROCESS  = "FILEPROCESS";
        public static final String FILESIZE  = "FILESIZE";
    }

    @Override
    public String toString() {
        // Lists every field for logging, including the ProgressBar's own toString.
        return "XMPPMessage{" +
                "id=" + id +
                ", date=" + date +
                ", serverDate=" + serverDate +
                ", orientation=" + orientation +
                ", receiver='" + receiver + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", sender='" + sender + '\'' +
                ", senderName='" + senderName + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", filePath='" + filePath + '\'' +
                ", originalFilePath='" + originalFilePath + '\'' +
                ", fileType=" + fileType +
                ", serverMessageId='" + serverMessageId + '\'' +
                ", type=" + type +
                ", duration=" + duration +
                ", messageType='" + messageType + '\'' +
                ", mReadDateTime=" + mReadDateTime +
                ", audioPlayed=" + audioPlayed +
                ", messageClicked=" + messageClicked +
                ", mMediaPath='" + mMediaPath + '\'' +
                ", chaturl='" + chaturl + '\'' +
                ", chatname='" + chatname + '\'' +
                ", chatnumber='" + chatnumber + '\'' +
                ", sendStatus=" + sendStatus +
                ", hasExpression=" + hasExpression +
                ", progressBar=" + progressBar +
                ", fileDownloadOrUploadStatus=" + fileDownloadOrUploadStatus +
                ", fileProgress=" + fileProgress +
                ", fileSize=" + fileSize +
                ", videoImageFile='" + videoImageFile + '\'' +
                '}';
    }

    public boolean isAudioPlayed() {
        return audioPlayed;
    }

    public void setAudioPlayed(boolean audioPlayed) {
        this.audioPlayed = audioPlayed;
    }

    public void setMediaFilePath(String mPath) {
        mMediaPath = mPath;
    }

    public String getMediaFilePath() {
        return mMediaPath;
    }

    public boolean isClicked() {
        return messageClicked;
    }

    public void setMessageClicked(boolean click) {
        messageClicked = click;
    }

    /**
     * Orders by serverDate only, earliest first. Both messages need a non-null server date, or a
     * NullPointerException is thrown.
     */
    public int compareTo(XMPPMessage another) {
        return  this.serverDate.compareTo(another.serverDate);
    }
}
