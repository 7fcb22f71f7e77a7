/*
 * Callback telling a listener a call-log entry's phone number changed, old and new.
 */
package com.lormelix.adapter;

public interface ICallLogPhoneNumberChangedEventListener {
	public void onCallLogPhoneNumberChanged(String oldNumber, String newNumber);
}
