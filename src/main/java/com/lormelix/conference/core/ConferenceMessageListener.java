/*
 * Callbacks from the connection layer: each server reply packet and loss of the connection.
 */
package com.lormelix.conference.core;

import com.lormelix.conference.packet.ResponsePacket;

public interface ConferenceMessageListener {
	void onServerResponsePacket(ResponsePacket packet);
	
	void onConferenceDisconnected();
}
