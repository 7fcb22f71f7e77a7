package com.lormelix.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri into a file path.
 */
public class UriUtils {

	/** The file path of a file:// Uri, or the MediaStore data path of a content:// Uri; null if unknown. */
	public static String getFilePathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (RuntimeException e) {
				// a provider without a data column
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
