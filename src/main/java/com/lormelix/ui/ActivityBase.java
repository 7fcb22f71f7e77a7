package com.lormelix.ui;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's plain (non-fragment) screens.
 */
public class ActivityBase extends Activity {

	/** findViewById typed by the caller's cast. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T $(int id) {
		return (T) findViewById(id);
	}
}
