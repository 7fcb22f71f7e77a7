package com.lormelix.ui;

import android.app.Activity;

/**
 * Base of the app's plain (non-fragment) screens.
 */
public class ActivityBase extends Activity {
}
