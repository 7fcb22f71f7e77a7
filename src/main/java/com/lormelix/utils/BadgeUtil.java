/*
 * Publishes an unread count for the app icon by broadcasting a badge intent that names the app's
 * launcher activity. Launchers that listen for this action draw the number.
 */
package com.lormelix.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, through the launchers' badge broadcast.
 */
public class BadgeUtil {
	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
	private static final String EXTRA_BADGE_COUNT = "badge_count";
	private static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
	private static final String EXTRA_CLASS_NAME = "badge_count_class_name";

	public static void setBadgeCount(Context context, int count) {
		// The launcher activity's component tells the receiver which icon carries the badge.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName launcher = launch == null ? null : launch.getComponent();
		// An app without a launcher entry has no icon to badge, so nothing is sent.
		if (launcher == null) {
			return;
		}
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		// Negative counts are sent as 0, for example -3 becomes 0.
		intent.putExtra(EXTRA_BADGE_COUNT, Math.max(count, 0));
		intent.putExtra(EXTRA_PACKAGE_NAME, launcher.getPackageName());
		intent.putExtra(EXTRA_CLASS_NAME, launcher.getClassName());
		// Goes to any receiver registered for the action. Nothing reports back whether a launcher
		// handled it.
		context.sendBroadcast(intent);
	}

	public static void resetBadgeCount(Context context) {
		// Sends a count of zero.
		setBadgeCount(context, 0);
	}
}
