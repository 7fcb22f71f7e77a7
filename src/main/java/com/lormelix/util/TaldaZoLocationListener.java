/*
 * Callback pair for location results: a fix, given as longitude then latitude, or a failure.
 */
package com.lormelix.util;

public interface TaldaZoLocationListener {
	
	public void onReceiverLocation(double longitude,double latitude);
	
	public void onLocateFail();

}
