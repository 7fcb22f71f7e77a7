package com.lormelix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the profile and chat screens.
 */
public class AlertUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
