/*
 * Builds its views in code instead of inflating a layout, and reaches the SIP core only through
 * LinphoneManager. It receives call-state events only while resumed: onResume registers it after
 * checking that a call exists, and onPause removes it. The static instance is set once onCreate
 * has finished and cleared in onDestroy, so isInstanciated reports whether a screen is alive.
 * Hang-up ends every call, not just the one whose number is shown.
 */
package com.lormelix.call;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.ui.view.MuteMicButton;
import com.lormelix.ui.view.ToggleImageButton;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * The screen of a running SIP call: the number (the "current_call" preference), mute, speaker and
 * hang up. It closes when the last call ends, or at once when no call is running. Extra
 * "cloudconstant_type" tells whether the call came in.
 */
public class InCallActivity extends Activity implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener,
		View.OnClickListener, ToggleImageButton.OnCheckedChangeListener {

	/**
	 * Read only by isInstanciated. onDestroy sets it back to null.
	 */
	private static InCallActivity instance;

	private ImageButton mHangUp;
	private ToggleImageButton mSpeaker;

	public static boolean isInstanciated() {
		return instance != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this window is shown. The flag goes away with the window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);

		TextView number = new TextView(this);
		number.setTextSize(24);
		number.setGravity(Gravity.CENTER);
		// Because the default is "", a missing preference shows a blank number rather than the
		// text "null".
		number.setText(pref.getString("current_call", ""));
		root.addView(number);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		MuteMicButton mute = new MuteMicButton(this, null);
		mute.setImageResource(android.R.drawable.ic_lock_silent_mode);
		buttons.addView(mute);
		mSpeaker = new ToggleImageButton(this, null);
		mSpeaker.setImageResource(android.R.drawable.stat_sys_speakerphone);
		// Each toggle change goes to onCheckedChanged, which switches the core's speaker.
		mSpeaker.setOnCheckedChangeListener(this);
		buttons.addView(mSpeaker);
		root.addView(buttons);

		mHangUp = new ImageButton(this);
		mHangUp.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		mHangUp.setOnClickListener(this);
		root.addView(mHangUp);

		setContentView(root);
		// Set last, so isInstanciated turns true only after all views exist.
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		// Registering only after this check means a screen that closes at once is never added as a
		// listener.
		if (lc == null || lc.getCallsNb() == 0) {
			finish();
			return;
		}
		LinphoneManager.addListener(this);
		// Brings the toggle in line with the core's real speaker state, which may have changed
		// while the screen was paused.
		mSpeaker.setChecked(lc.isSpeakerEnabled());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with addListener in onResume, so a paused or finishing screen gets no call
		// events.
		LinphoneManager.removeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, int code, String message) {
		// End, error and release are the only states handled. Every other state is ignored.
		if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error
				|| state == LinphoneCall.State.CallReleased) {
			LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
			// With several calls, one ending keeps the screen open. For example, with two calls,
			// one ends, getCallsNb() returns 1 and the screen stays.
			if (lc == null || lc.getCallsNb() == 0) {
				// RESULT_OK is set alike for end, error and release.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
		// If the core is gone, the toggle still flips on screen but the speaker is not changed.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			lc.enableSpeaker(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mHangUp) {
			LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
			if (lc != null) {
				// Terminates every call the core reports, not only the one shown.
				for (LinphoneCall call : LinphoneUtils.getLinphoneCalls(lc)) {
					lc.terminateCall(call);
				}
			}
			// Finishes at once instead of waiting for onCallStateChanged, and finishes even when
			// the core was null.
			finish();
		}
	}
}
