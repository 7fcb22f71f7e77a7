/*
 * Callback contract for code that must react when Android reports a change in network
 * connectivity.
 */
package hk.taldazo.sipstack.state;

import android.net.NetworkInfo;

public interface OnNetworkConnectivityChangedEventListener {
	public abstract void onConnectivityChanged(NetworkInfo edit);
}
