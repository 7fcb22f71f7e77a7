package org.linphone.compatibility;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Platform-dependent helpers.
 */
public final class Compatibility {

	private Compatibility() {
	}

	/**
	 * A Wi-Fi lock for calls. It is not reference counted, so any release after any number of
	 * acquires frees it, and a release without an acquire is harmless.
	 */
	public static WifiManager.WifiLock createWifiLock(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "taldazo_sip");
		lock.setReferenceCounted(false);
		return lock;
	}
}
