package hk.taldazo.common.util;

import android.content.Context;
import android.os.Environment;

/**
 * External storage checks.
 */
public class FileTools {

	/**
	 * True when external storage is mounted writable, or, with readOnlyOk, mounted read-only.
	 */
	public static boolean isSdCardExist(Context context, boolean readOnlyOk) {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| (readOnlyOk && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
	}
}
