/*
 * Receives timer broadcasts; onReceive only logs the action. onHeartBreakMessageHandler reads
 * network, registration, call and foreground state from the core and, when all allow, refreshes
 * registrations on a worker thread.
 */
package org.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.sipstack.config.SipConfiguration;

import org.linphone.core.LinphoneCore;

public class TaldazoTimerReceiver extends BroadcastReceiver {

	private static final String TAG = "TaldazoTimerReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "action=" + intent.getAction());
	}

	/**
	 * Returns null here, so onHeartBreakMessageHandler never refreshes unless a subclass supplies
	 * a configuration.
	 */
	protected SipConfiguration getSipConfiguration() {
		return null;
	}

	// Refreshes the registration in the background when registered, idle, in the foreground and a distinct backup server exists
	protected void onHeartBreakMessageHandler(Context context) {

		boolean isRegister = false;
		boolean isCalling = false;
		LinphoneCore.RegistrationState registrationState = LinphoneCore.RegistrationState.RegistrationNone;
		// If the core throws, isRegister stays false and no refresh happens.
		try {
			isRegister = LinphoneManager.getLc().isRegistered();
			registrationState = LinphoneManager.getLc().getDefaultProxyConfig().getState();
			isCalling = LinphoneManager.getLc().isIncall();
			if (!isCalling) {
				isCalling = LinphoneManager.getLc().isInComingInvitePending();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		boolean isNetworkReachable = true;
		// If the reachability check throws, the heartbeat ends instead of assuming the network is
		// reachable.
		try {
			isNetworkReachable = LinphoneManager.getLc().isNetworkReachable();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		boolean isBackground = ContextUtils.isBackground(context);

		if (isNetworkReachable && isRegister && !isCalling && !isBackground) {

			SipConfiguration sipConfiguration = getSipConfiguration();
			if (sipConfiguration != null) {
				String backupSipServer = sipConfiguration.getBackupSipServer();
				String sipServer = sipConfiguration.getSipServer();
				// A null backup, or one equal to the main server, leaves nothing to alternate
				// between.
				if (backupSipServer != null && !backupSipServer.equals(sipServer)) {
					new Thread(new Runnable() {

						// Runs off the receiver's thread and checks isInstanciated there, since
						// the manager may be destroyed before the thread starts.
						public void run() {
							try {
								if (LinphoneManager.isInstanciated()) {
									LinphoneManager.getInstance().refreshRegisters();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}).start();
				}
			}
		}

	}

}
