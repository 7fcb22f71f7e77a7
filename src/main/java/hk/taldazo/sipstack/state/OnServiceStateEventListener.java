/*
 * Callback contract through which StateEventManager passes on each SIP registration change: the
 * new state, a reason, a numeric error code, a message and a remote tag.
 */
package hk.taldazo.sipstack.state;

import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

/**
 * Interface for handling SIP registration state changes.
 */
public interface OnServiceStateEventListener {
	void onRegistrationStateChanged(final LinphoneCore.RegistrationState state, final RegistrationReason reason, final int errorCode, final String errorMessage, String remoteTag);
}
