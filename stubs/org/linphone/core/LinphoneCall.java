// Stand-in for linphone's SIP core API (org.linphone.core): a call as the app reads it.
package org.linphone.core;

public interface LinphoneCall {

	enum State {
		IncomingReceived, OutgoingInit, StreamsRunning, CallUpdatedByRemote, Error, CallEnd, CallReleased
	}

	State getState();

	LinphoneAddress getRemoteAddress();

	LinphoneCallParams getRemoteParams();

	LinphoneCallParams getCurrentParamsCopy();
}
