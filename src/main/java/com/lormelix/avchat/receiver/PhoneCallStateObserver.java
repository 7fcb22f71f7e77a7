package com.lormelix.avchat.receiver;

import android.telephony.TelephonyManager;

/**
 * The state of the phone's own (carrier) call, so an incoming app call is refused while the phone
 * is busy. onCallStateChanged takes the TelephonyManager.EXTRA_STATE_* text of a phone-state
 * broadcast.
 */
public class PhoneCallStateObserver {

	public enum PhoneCallStateEnum {
		IDLE, INCOMING_CALL, DIALING_OUT, DIALING_IN
	}

	private static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();

	private volatile PhoneCallStateEnum stateEnum = PhoneCallStateEnum.IDLE;

	public static PhoneCallStateObserver getInstance() {
		return INSTANCE;
	}

	public PhoneCallStateEnum getPhoneCallState() {
		return stateEnum;
	}

	public void onCallStateChanged(String state) {
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			stateEnum = PhoneCallStateEnum.INCOMING_CALL;
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			stateEnum = stateEnum == PhoneCallStateEnum.INCOMING_CALL ? PhoneCallStateEnum.DIALING_IN
					: PhoneCallStateEnum.DIALING_OUT;
		} else {
			stateEnum = PhoneCallStateEnum.IDLE;
		}
	}
}
