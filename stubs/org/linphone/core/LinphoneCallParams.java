// Stand-in for linphone's SIP core API (org.linphone.core): the call parameters the app sets and reads.
package org.linphone.core;

public interface LinphoneCallParams {

	boolean getVideoEnabled();

	void setVideoEnabled(boolean enabled);

	void enableLowBandwidth(boolean enable);
}
