package com.lormelix.util;

import android.content.Context;
import android.content.Intent;

import com.lormelix.R;

/**
 * Puts the app's launcher shortcut on the home screen.
 */
public class QlShortCutUtil {
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/** Asks the launcher for a shortcut that starts the given activity; no duplicate is made. */
	@SuppressWarnings("deprecation")
	public static void createShortCut(Context context, Class<?> launchActivity) {
		Intent launch = new Intent(context, launchActivity);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		context.sendBroadcast(shortcut);
	}
}
