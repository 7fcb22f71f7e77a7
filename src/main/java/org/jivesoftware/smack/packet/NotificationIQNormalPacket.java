package org.jivesoftware.smack.packet;

/**
 * A notification carrying a single message.
 */
public class NotificationIQNormalPacket extends CloudMessagePacket {

	private static final long serialVersionUID = 1L;
}
