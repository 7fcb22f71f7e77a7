/*
 * Pairs a chat session id with its messages. The list is stored as passed, so changes made to it
 * show through getMessages.
 */
package com.lormelix.xmpp;

import java.util.List;

public class XMPPMessageSession{

	private final String mSessionId;
	private final List<XMPPMessage> mMessages;

	public XMPPMessageSession(String sessionId, List<XMPPMessage> messages) {
		mSessionId = sessionId;
		mMessages = messages;
	}
	
	public String getSessionId() {
		return mSessionId;
	}
	
	public List<XMPPMessage> getMessages() {
		return mMessages;
	}
}
