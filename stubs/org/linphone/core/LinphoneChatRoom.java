// Stand-in for linphone's SIP core API (org.linphone.core), with the app's fee-message extension
// (sendFeeMessage: a SIP MESSAGE whose content type names the fee query).
package org.linphone.core;

public interface LinphoneChatRoom {

	void sendMessage(String message);

	void sendFeeMessage(String contentType);
}
