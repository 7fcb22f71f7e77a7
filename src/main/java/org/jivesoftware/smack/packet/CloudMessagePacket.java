/*
 * Holds one message as plain mutable fields, each with a getter and setter, and is Serializable
 * through NotificationIQPacket, so an instance travels whole with all its fields. The same class
 * is the element type of NotificationIQMutilPacket's list and the base of
 * NotificationIQNormalPacket, so both kinds of notification carry messages of this shape. No
 * setter checks or converts its value: null stays null, and parsing text such as duration or
 * createTimestamp is left to whoever reads it.
 */
package org.jivesoftware.smack.packet;

/**
 * One IM message as the app hands it around: built from a NIM message or a push payload
 * (GeTui/FCM), passed to TaldaZoService as a Serializable extra and turned into an XMPPMessage.
 * All fields are text as they arrive; packetType holds an XMPPUtils.PacketTypeEnum code
 * (0 = NORMAL by default).
 */
public class CloudMessagePacket extends NotificationIQPacket {

	/**
	 * Fixed at 1 so serialized instances read back while the fields stay compatible; changing it
	 * makes already serialized packets fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String sender;
	private String receiver;
	private String senderName;
	private String receiverName;
	private String title;
	private String message;
	private String messageType;
	private String file;
	private String originFile;
	private String fileType;
	/**
	 * Kept as the received text; nothing here turns it into a number.
	 */
	private String duration;
	private String groupId;
	private String createTimestamp;
	private String videopic;
	private int packetType = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getOriginFile() {
		return originFile;
	}

	public void setOriginFile(String originFile) {
		this.originFile = originFile;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getCreateTimestamp() {
		return createTimestamp;
	}

	public void setCreateTimestamp(String createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public String getVideopic() {
		return videopic;
	}

	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}

	public int getPacketType() {
		return packetType;
	}

	/**
	 * Takes any int; nothing checks it against the XMPPUtils.PacketTypeEnum codes.
	 */
	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}

	@Override
	public String toString() {
		// Uses the runtime class's simple name, so a NotificationIQNormalPacket prints under its
		// own name. Every instance field appears in full, message text and names included, which
		// matters wherever this output is logged.
		return getClass().getSimpleName() + "{id=" + id + ", sender=" + sender + ", receiver=" + receiver
				+ ", senderName=" + senderName + ", receiverName=" + receiverName + ", title=" + title
				+ ", message=" + message + ", messageType=" + messageType + ", packetType=" + packetType
				+ ", fileType=" + fileType + ", file=" + file + ", originFile=" + originFile
				+ ", duration=" + duration + ", groupId=" + groupId + ", createTimestamp=" + createTimestamp
				+ ", videopic=" + videopic + "}";
	}
}
