/*
 * Answers whether any permission in a set is still denied to the app.
 */
package com.lormelix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells which runtime permissions the app still lacks.
 */
public class PermissionsChecker {
	private final Context context;

	public PermissionsChecker(Context context) {
		// Keeps the application context, so holding a checker does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Stops at the first denied permission. An empty list returns false.
	 */
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			if (lacksPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Before M, permissions are granted at install time, so nothing ever counts as lacking.
	 */
	private boolean lacksPermission(String permission) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
	}
}
