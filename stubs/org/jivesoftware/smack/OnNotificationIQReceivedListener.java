// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.jivesoftware.smack.packet.Packet;

public interface OnNotificationIQReceivedListener {
	void onNotificationIQReceived(NotificationIQPacket notificationIQ);

	void onXMPPPacketReceived(Packet packet);
}
