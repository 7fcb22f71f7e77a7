/*
 * Declares the callbacks through which SIP core and account-server events reach the app.
 * LinphoneSimpleListener is the common parent, and each small nested interface carries one or two
 * related events. LinphoneServiceListener joins four of those with the service-wide callbacks, so
 * one object can take them all.
 */
package org.linphone;

import android.media.MediaPlayer;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCore.GlobalState;
import org.linphone.core.LinphoneCore.RegistrationState;
import org.linphone.core.RegistrationReason;

/**
 * Marker for the listeners LinphoneManager.addListener takes. Each nested interface is one event;
 * a screen implements the ones it needs, and LinphoneManager hands each event to the listeners of
 * that kind. LinphoneServiceListener is the full set the SIP service receives.
 */
public interface LinphoneSimpleListener {

	/**
	 * Besides its own methods, an implementer must supply the call state, call proceeding, balance
	 * and user-right callbacks it inherits; the password callback is not among them.
	 */
	interface LinphoneServiceListener extends LinphoneOnCallStateChangedListener,
			LinphoneOnCallProceedingListener, LinphoneOnBalanceReceivedListener,
			LinphoneOnUserRightListener {
		void onDisplayStatus(String message);

		void onGlobalStateChanged(GlobalState state, String message);

		void onRegistrationStateChanged(RegistrationState state, RegistrationReason reason,
				int errorCode, String message, String contact);

		void onCallEncryptionChanged(LinphoneCall call, boolean encrypted, String authenticationToken);

		void onRingerPlayerCreated(MediaPlayer mRingerPlayer);

		/**
		 * This and the next two methods take no arguments, so which one is called is the only
		 * thing that tells the three cases apart.
		 */
		void tryingNewOutgoingCallButAlreadyInCall();

		void tryingNewOutgoingCallButCannotGetCallParameters();

		void tryingNewOutgoingCallButWrongDestinationAddress();

		void OnContactReceiced(String[] contacts);

		void onClickAdvSuccessed(int errorCode, String advertiser, String admtype,
				String rechargemoney, String remainmoney);

		void onServerNotifyReceived(String content);

		void onSigninMessageReceiced(String callId, int errorCode, String rechargemoney,
				String remainmoney);

		void onRegisterReceiced(int errorCode, String rechargemoney, String remainmoney);

		void onSetReferrerReceived(int errorCode, String callId, String sipAddress, String sipType);

		void onGetReferrerReceived(String id);
	}

	interface LinphoneOnCallStateChangedListener extends LinphoneSimpleListener {
		void onCallStateChanged(LinphoneCall call, State state, int code, String message);
	}

	interface LinphoneOnCallProceedingListener extends LinphoneSimpleListener {
		void onCallProceeding(LinphoneCall call, int code, String message);
	}

	interface LinphoneOnBalanceReceivedListener extends LinphoneSimpleListener {
		/**
		 * Carries the same vip, conference flag and member count as onUserRightMessageReceived,
		 * plus the call id, error code and balance.
		 */
		void onBalanceReceived(String callId, int errorCode, String balance, int vip,
				boolean conferenceEnabled, int confMember);
	}

	interface LinphoneOnUserRightListener extends LinphoneSimpleListener {
		void onUserRightMessageReceived(int vip, boolean conferenceEnabled, int confMember);
	}

	/**
	 * Not extended by LinphoneServiceListener, so an object gets this event only by implementing
	 * this interface itself.
	 */
	interface LinphoneOnUserPasswordReceivedListener extends LinphoneSimpleListener {
		void onUserPasswordReceived(boolean isNewUser, String password);
	}
}
