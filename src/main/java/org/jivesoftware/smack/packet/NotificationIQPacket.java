package org.jivesoftware.smack.packet;

import java.io.Serializable;

/**
 * A notification delivered to XmppTool.onNotificationIQReceived: either one message
 * (NotificationIQNormalPacket) or a batch of them (NotificationIQMutilPacket).
 */
public abstract class NotificationIQPacket implements Serializable {

	private static final long serialVersionUID = 1L;
}
