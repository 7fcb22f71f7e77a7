// Stand-in for linphone's SIP core API (org.linphone.core): the registration account.
package org.linphone.core;

public interface LinphoneProxyConfig {

	LinphoneCore.RegistrationState getState();

	boolean isRegistered();
}
