/*
 * Toggle button that passes its checked state to the Linphone core's microphone mute, where
 * checked means muted. It is its own listener, so each state change it reports calls muteMic.
 */
package com.lormelix.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import org.linphone.LinphoneManager;

public class MuteMicButton extends ToggleImageButton implements
		ToggleImageButton.OnCheckedChangeListener {
	
	public MuteMicButton(Context context,AttributeSet attrs) {
		super(context,attrs);
		setOnCheckedChangeListener(this);
	}
	
	public boolean isMicMuted() {
		return isChecked();
	}
	
	public void setMicMuted(boolean muted) {
		// setChecked is called only when the requested state differs from the current one.
		if (muted == isChecked()) {
			return;
		} else {
			setChecked(muted);
		}
	}
	
	@Override
	public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {
		LinphoneManager.getLc().muteMic(isChecked);
	}
}
