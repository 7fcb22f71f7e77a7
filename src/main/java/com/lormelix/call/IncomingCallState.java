/*
 * Maps each incoming-call outcome to a fixed integer code and back. valueof throws
 * IllegalArgumentException for any code without a constant, such as 1.
 */
package com.lormelix.call;

public enum IncomingCallState {

	NONE(-1), MISSED(0), ACCEPT(2), CALLOUT(3), DECLINE(4);

	private final int callState;

	IncomingCallState(int state) {
		this.callState = state;
	}

	/**
	 * Compares against each constant's code in turn, for example 2 gives ACCEPT.
	 */
	public static IncomingCallState valueof(int state) {
		if (state == NONE.callState) {
			return NONE;
		} else if(state == MISSED.callState){
			return MISSED ;
		} else if (state == ACCEPT.callState){
			return ACCEPT ;
		}  else if (state == CALLOUT.callState) {
			return CALLOUT;
		} else if (state == DECLINE.callState) {
			return DECLINE;
		}
		else {
			throw new IllegalArgumentException("call state is wrong");
		}
	}
	public int toInteger() {
		return callState ; 
	}
}
