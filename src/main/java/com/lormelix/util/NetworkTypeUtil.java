/*
 * Classifies the device's active connection into one of five int levels: none, Wi-Fi, or a mobile
 * generation taken from the connection's subtype. Both public methods read the same NetworkInfo
 * through activeNetwork. A missing ConnectivityManager and a network that is not connected both
 * count as no network.
 */
package com.lormelix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on, as the call screen weighs it.
 */
public class NetworkTypeUtil {
	/**
	 * Plain ints, not an enum, and Wi-Fi (1) sits below 2G (2), so the numbers do not rank speed.
	 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_4G = 4;

	/** NETWORK_NONE, NETWORK_WIFI, or the generation of the mobile network (2G, 3G, 4G and later). */
	@SuppressWarnings("deprecation")
	public static int getNetWorkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but is not yet connected counts as none, the same as having no
		// active network.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		// Any connection that is not Wi-Fi is graded by its subtype alone, without checking that
		// it is mobile.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NETWORK_3G;
		// Every subtype not listed above lands here, including NETWORK_TYPE_UNKNOWN (0), so an
		// unknown subtype reads as 4G.
		default:
			return NETWORK_4G;
		}
	}

	/** True when the active connection is Wi-Fi. */
	public static boolean checkWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the system service is unavailable; callers treat that as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
