package com.lormelix.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.lormelix.R;

import java.io.File;

/**
 * External-storage checks and file removal.
 */
public class AppFileTools {

	/** True when external storage is mounted; otherwise optionally tells the user. */
	public static boolean isSdCardExist(Context context, boolean showToast) {
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!mounted && showToast) {
			Toast.makeText(context, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
		}
		return mounted;
	}

	public static boolean exist(String filePath) {
		return filePath != null && new File(filePath).exists();
	}

	/** Deletes a file, or a directory with everything in it. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	public static void delFile(String filePath) {
		if (filePath != null) {
			deleteFile(new File(filePath));
		}
	}
}
