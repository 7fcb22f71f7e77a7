package com.lormelix.xmpp;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand (the incoming AV-call launch).
 */
public class DemoCache {
	private static Context context;

	public static void setContext(Context context) {
		DemoCache.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
