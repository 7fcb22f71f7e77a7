// Stand-in for linphone's SIP core API (org.linphone.core): a SIP address.
package org.linphone.core;

public interface LinphoneAddress {

	/** The address as a bare URI, e.g. "sip:1234@host". */
	String asStringUriOnly();
}
