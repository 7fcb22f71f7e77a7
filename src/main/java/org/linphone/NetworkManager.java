/*
 * Turns each connectivity broadcast into a single notifyNetworkConnectivityChanged call carrying
 * the active network, or null when there is none.
 */
package org.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import hk.taldazo.sipstack.state.StateEventManager;

/**
 * Receiver for connectivity changes (android.net.conn.CONNECTIVITY_CHANGE): hands the current
 * network, or null when there is none, to StateEventManager's connectivity listeners.
 */
public class NetworkManager extends BroadcastReceiver {
	private static final String TAG = "NetworkManager";

	public NetworkManager() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as no network.
		NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
		// The broadcast's no-connectivity flag wins over getActiveNetworkInfo, so listeners get
		// null even when a network is still reported.
		if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			networkInfo = null;
		}
		Log.i(TAG, "connectivity changed: " + (networkInfo == null ? "none" : networkInfo.getTypeName()
				+ " " + networkInfo.getState()));
		StateEventManager.getInstance().notifyNetworkConnectivityChanged(networkInfo);
	}
}
