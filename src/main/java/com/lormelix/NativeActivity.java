/*
 * Invisible activity that finishes in onCreate in every case. When the intent carries both an
 * action and data, it passes them to whichever screen fits the current state. If either is
 * missing, it only finishes.
 */
package com.lormelix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.linphone.SipStackService;

/**
 * Forwards incoming call intents (action and data) to the activity
 * matching the current application state.
 */
public class NativeActivity extends Activity {
	public final static String ACTION_CALL = "android.intent.action.CALL_PRIVILEGED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		if (i != null) {
			String action = i.getAction();
			Uri data = i.getData();
			if ((action != null) && (data != null)) {
				// Finishing first is harmless: startActivity still works from a finishing
				// activity, and this screen never becomes visible.
				finish();
				startCall(action, data);
				return;
			}
		}
		finish();
	}

	private void startCall(String action, Uri data) {
		// Priority order: a live main screen, then a live login screen, then the main screen if
		// the SIP stack is ready, and otherwise the splash screen.
		if (TaldazoMainActivity.isInstanciated()) {
			onStartMainActivity(action, data);
		} else if (LoginActivity.isInstanciated()) {
			onStartLoginActivity(action, data);
		} else {
			if (SipStackService.isReady()) {
				onStartMainActivity(action, data);
			} else {
				onStartSplashActivity(action, data);
			}
		}
	}

	protected void onStartMainActivity(String action, Uri data) {
		Intent i = new Intent(this, TaldazoMainActivity.class);
		i.setAction(action);
		i.setData(data);
		startActivity(i);
	}

	protected void onStartLoginActivity(String action, Uri data) {
		Intent i = new Intent(this, LoginActivity.class);
		i.setAction(action);
		i.setData(data);
		startActivity(i);
	}

	protected void onStartSplashActivity(String action, Uri data) {
		Intent i = new Intent(this, SplashActivity.class);
		i.setAction(action);
		i.setData(data);
		startActivity(i);
	}
}
