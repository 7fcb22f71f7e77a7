package com.lormelix.util;

import android.provider.BaseColumns;

/**
 * Shared pieces of the app's content-provider queries.
 */
public class ContentProviderUtil {
	/** Selects only the row id. */
	public static final String[] ID_PROJECTION = new String[] { BaseColumns._ID };
}
