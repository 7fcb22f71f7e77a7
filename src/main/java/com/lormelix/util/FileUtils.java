package com.lormelix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File helpers of the chat screens: the storage root, readable sizes and opening a received file.
 * Deleting and clearing files are the common helpers of hk.taldazo.common.util.FileUtils.
 */
public class FileUtils extends hk.taldazo.common.util.FileUtils {

	/** The external storage root, without a trailing slash. */
	public static String getSDCARDRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** A file's size on disk as readable text, e.g. "1.50KB". */
	public static String getFileSize(File file) {
		return getFileSize(file != null && file.exists() ? file.length() : 0L);
	}

	/** A byte count as readable text: B, KB, MB or GB with two decimals. */
	public static String getFileSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return format.format(size / 1024d) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return format.format(size / (1024d * 1024)) + "MB";
		}
		return format.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/** Opens a local file in an app that views its type. */
	public static void openFile(Context context, String filePath) {
		File file = new File(filePath);
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String mimeType = null;
		if (extension != null) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent chooser = Intent.createChooser(intent, file.getName());
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
