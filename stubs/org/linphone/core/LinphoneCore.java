// Stand-in for linphone's SIP core API (org.linphone.core, not served on Maven Central): only the
// members the app calls. No implementation is linked: SIP calling is switched off by the app
// (TaldaZoService.isSipCallEnabled returns false), so no core is ever created.
package org.linphone.core;

public interface LinphoneCore {

	enum GlobalState {
		GlobalOn
	}

	enum RegistrationState {
		RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
	}

	boolean isRegistered();

	boolean isIncall();

	boolean isInComingInvitePending();

	boolean isNetworkReachable();

	boolean isKeepAliveEnabled();

	void enableKeepAlive(boolean enable);

	LinphoneProxyConfig getDefaultProxyConfig();

	void refreshRegisters();

	int getCallsNb();

	LinphoneCall[] getCalls();

	boolean isInConference();

	LinphoneCall invite(String destination) throws LinphoneCoreException;

	void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException;

	void deferCallUpdate(LinphoneCall call) throws LinphoneCoreException;

	void terminateCall(LinphoneCall call);

	LinphoneCallParams createDefaultCallParameters();

	void enableSpeaker(boolean value);

	boolean isSpeakerEnabled();

	void muteMic(boolean isMuted);

	LinphoneChatRoom createChatRoom(String to);
}
