package com.lormelix.module;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import com.lormelix.config.Configuration;

/**
 * Remembers the activity in front and the main screen, and holds the request codes of the app's
 * notifications.
 */
public class TaldaZoActivityManager {
	/** Request code of the IM and SIP-state notifications' PendingIntents. */
	public static final int NOTIFICATION_ID_IM_EZYCLOUD = 1001;
	/** Request code of the "logged in elsewhere" notification's PendingIntent. */
	public static final int XMPPTOOL_EZYCALL_NOTYFY_CODE = 1002;

	/** Extra the batched IM notification puts on the main screen's intent. */
	private static final String EXTRA_IM_NOTIFICATION = "cloudconstant_data";
	/** The IM tab is the main screen's first tab. */
	private static final int TAB_INDEX_IM = 0;

	private static Activity currentActivity;
	private static Activity mainActivity;

	public static synchronized void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/** Clears the record only if the given activity is still the current one. */
	public static synchronized void clearCurrentActivity(Activity activity) {
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	public static synchronized Activity getCurrentActivity() {
		return currentActivity;
	}

	public static synchronized void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public static synchronized void clearMainActivity(Activity activity) {
		if (mainActivity == activity) {
			mainActivity = null;
		}
	}

	public static synchronized Activity getMainActivity() {
		return mainActivity;
	}

	/**
	 * Acts on a notification that opened the main screen: the batched IM notification (posted only
	 * while a user is logged in) shows the IM tab.
	 */
	public static void openNotification(Activity activity, Configuration configuration, Intent intent) {
		if (intent == null || !intent.getBooleanExtra(EXTRA_IM_NOTIFICATION, false)) {
			return;
		}
		if (activity instanceof TabActivity) {
			((TabActivity) activity).getTabHost().setCurrentTab(TAB_INDEX_IM);
		}
	}
}
