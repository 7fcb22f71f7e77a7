package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * A notification carrying several messages, handled one by one in list order.
 */
public class NotificationIQMutilPacket extends NotificationIQPacket {

	private static final long serialVersionUID = 1L;

	private final ArrayList<CloudMessagePacket> messageList = new ArrayList<CloudMessagePacket>();

	public List<CloudMessagePacket> getMessageList() {
		return messageList;
	}

	@Override
	public String toString() {
		return "NotificationIQMutilPacket" + messageList;
	}
}
