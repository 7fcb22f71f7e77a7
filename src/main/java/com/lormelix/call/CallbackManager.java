package com.lormelix.call;

/**
 * The kind of the call being placed, shared between the dialer, the callback screen and the main
 * screen's SIP callbacks. For a callback the server rings the user back; responsed records that
 * the server answered (180/183) so the in-call screen may open.
 */
public final class CallbackManager {

	private static volatile CallTypeEnum currentCallType = CallTypeEnum.NONE;
	private static volatile boolean callbackResponsed = false;

	private CallbackManager() {
	}

	public static CallTypeEnum getCurrentCallType() {
		return currentCallType;
	}

	public static void setCurrentCallType(CallTypeEnum callType) {
		currentCallType = callType;
	}

	public static boolean isCallbackResponsed() {
		return callbackResponsed;
	}

	public static void setCallbackResponsed(boolean responsed) {
		callbackResponsed = responsed;
	}
}
