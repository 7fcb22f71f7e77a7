/*
 * Member call states, each tied to an integer code that toInteger returns and valueOf(int) maps
 * back.
 */
package com.lormelix.conference.core;

public enum ConfMemberStatus {
	NONE(0x00),
	TALK(0x01),
	QUIT(0x02),
	RING(0x03),
	READY(0x04);
	
	private final int status;

	ConfMemberStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Any code without a match, such as 7, yields NONE, just as 0 does.
	 */
	public static ConfMemberStatus valueOf(int status) {
		return status == TALK.status ? TALK :
			status == QUIT.status ? QUIT :
				status == RING.status ? RING :
					status == READY.status ? READY : NONE;
		
	}
	
	public int toInteger() {
		return status;
	}
}
