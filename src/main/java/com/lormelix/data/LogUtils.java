/*
 * Gathers the app's log files from external storage, zips them and hands the archive to a mail
 * app. Logs sit in a "log" folder under a subfolder of the external storage root, named either by
 * a string resource or by the caller. Files are kept only if their names begin with the
 * DateTimeUtils.getDayValue strings for today or the three days before; getLogZipFile and
 * removeExpiredFile delete the rest. Archives are named from DateTimeUtils.getTimeFileName and
 * written into that same folder, and clearZipFiles removes them later.
 */
package com.lormelix.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;

import com.lormelix.R;
import com.lormelix.config.Configuration;
import com.lormelix.util.FileUtils;

import hk.taldazo.common.util.DateTimeUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtils {

	private static final String TAG = "LogUtils";

	/**
	 * getLogZipFile returns this when there is nothing to send, so callers must compare against it
	 * before using the result as a path.
	 */
	public static final String NONE = "NONE";
	public static final String LOG_POSITION_FILE = "FILE";

	/**
	 * select errorLog to upload
	 * 
	 * @param context
	 * @return zip file
	 */
	public static String getLogZipFile(Context context, Configuration config) {
		String path = context.getString(R.id.default_application_sdpath);
		File sdcardpath = Environment.getExternalStorageDirectory();
		String pathFileName = sdcardpath.getAbsoluteFile() + "/" + path
				+ "/log/";
		// 列出日志目录下的所有文件，只保留最近四天的
		File fPath = new File(pathFileName);
		if (fPath.exists() && fPath.isDirectory()) {
			File[] files = fPath.listFiles();
			if (null == files || files.length == 0) {
				return NONE;
			}
			// The four day strings come from offsets 0, -1, -2 and -3. A file that matches any of
			// them as a prefix is kept and zipped, and every other file is deleted.
			String filterToday = DateTimeUtils.getDayValue();
			String filterLastDay = DateTimeUtils.getDayValue(-1);
			String filterBeforeLast = DateTimeUtils.getDayValue(-2);
			String filterBeforeBeforeLast = DateTimeUtils.getDayValue(-3);
			List<File> toZipFiles = new ArrayList<File>();
			for (int i = 0; i < files.length; ++i) {
				File f = files[i];
				if (f.getName().startsWith(filterToday)
						|| f.getName().startsWith(filterLastDay)
						|| f.getName().startsWith(filterBeforeLast)
						|| f.getName().startsWith(filterBeforeBeforeLast)) {
					toZipFiles.add(f);
				} else {
					try {
						f.delete();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			// Returns the archive path on success. If zipping throws, the exception is printed and
			// null is returned instead of NONE.
			if (toZipFiles.size() > 0) {
				String zipPathFile = null;
				try {
					zipPathFile = zipFileLog(pathFileName, toZipFiles);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return zipPathFile;
			} else {
				return NONE;
			}
		} else {
			return NONE;
		}
	}

	/**
	 * 发邮件
	 * 
	 * @param context
	 * @param zipLog
	 */
	public static boolean sendFileEmail(Activity context, String zipLog) {
		boolean isSendEmail = true;
		File file = new File(zipLog);
		// A missing archive returns false before any intent is built.
		if (!file.exists()) {
			isSendEmail = false;
			return isSendEmail;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String userName = sp.getString("pref_username_key", "");
		// The version values stay 0 and empty if the package lookup fails.
		int version = 0;
		String ver = "";

		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info;

			info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionCode;
			ver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		Display display = context.getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();

		// The mail body is a formatted resource filled with the app name, the saved user name, the
		// version name and code, the device model, SDK and brand, and the screen width and height.
		String content = context.getString(R.id.maillogcontent,
				context.getString(R.string.app_name), userName, ver, version,
				Build.MODEL, Build.VERSION.SDK, Build.BRAND, displayWidth,
				displayHeight);

		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { context.getString(R.id.default_log_emailaddress) });

		intent.putExtra(Intent.EXTRA_SUBJECT,
				context.getString(R.id.maillogsubject));

		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setType("application/octet-stream");
		// Wrapping the intent in a chooser lets the user pick the mail app each time.
		intent = Intent.createChooser(intent,
				context.getString(R.string.about_mailer_chooser_text));
		context.startActivity(intent);
		return isSendEmail;
	}

	public static String zipFileLog(String pathFileName, List<File> log)
			throws Exception {
		// The archive is written into the log folder itself, so later runs of getLogZipFile and
		// removeExpiredFile apply the same day-prefix rule to it.
		String logTmp = DateTimeUtils.getTimeFileName() + ".zip";
		String zipPathFile = pathFileName + logTmp;
		zip(zipPathFile, log);
		return zipPathFile;
	}

	public static String zipErrorLog(List<ErrorLog> log, String sdcard)
			throws Exception {
		File sdcardpath = Environment.getExternalStorageDirectory();
		String pathFileName = sdcardpath.getAbsoluteFile() + File.separator
				+ sdcard + "/log/";
		File fPath = new File(pathFileName);
		// Creates the log folder when it is absent so the archive can be written.
		if (!fPath.exists()) {
			fPath.mkdirs();
		}
		String logTmp = DateTimeUtils.getTimeFileName() + ".zip";
		String zipPathFile = pathFileName + logTmp;
		zipMessage(zipPathFile, log);
		return zipPathFile;
	}

	private static void zip(String zipFileName, List<File> inputFile)
			throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				zipFileName));
		try {
			for (File f : inputFile) {
				// Files that disappear between listing and zipping are skipped instead of failing
				// the whole archive.
				if (f.exists()) {
					zip(out, f);
				}
			}
		} finally {
			// Closing the stream also finishes the zip, which leaves a complete archive on disk
			// even when an entry fails.
			out.close();
		}
	}

	private static void zipMessage(String zipFileName, List<ErrorLog> inputFile)
			throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				zipFileName));
		try {
			for (ErrorLog f : inputFile) {
				zip(out, f);
			}
		} finally {
			out.close();
		}
	}

	private static void zip(ZipOutputStream out, File f) throws Exception {
		// Entries use the bare file name, so the archive has a flat layout.
		out.putNextEntry(new ZipEntry(f.getName()));
		InputStream in = new FileInputStream(f);
		try {
			int b;
			// Copies one byte per read until the end of the file. The entry is closed when the
			// next entry starts or the stream closes.
			while ((b = in.read()) != -1) {
				out.write(b);
			}
		} finally {
			in.close();
		}
	}

	private static void zip(ZipOutputStream out, ErrorLog errorLog)
			throws Exception {
		// Each error log becomes one entry named after its timestamp with a .log suffix. The entry
		// holds the description encoded in the platform default charset.
		String fileName = errorLog.getTimeStamp() + ".log";
		out.putNextEntry(new ZipEntry(fileName));
		InputStream in = new ByteArrayInputStream(errorLog.getErrorDesc()
				.getBytes());
		int b;
		while ((b = in.read()) != -1) {
			out.write(b);
		}
		in.close();
	}

	public static void clearZipFiles(Context context, String sdcard) {
		File sdcardpath = Environment.getExternalStorageDirectory();
		String pathFileName = sdcardpath.getAbsoluteFile() + File.separator
				+ sdcard + "/log/";
		// The filter accepts only names ending in .zip in any letter case, so only archives are
		// targeted and the logs themselves are not.
		FileUtils.clearFiles(context, pathFileName, new ZipFilter());
	}

	public static void removeExpiredFile(Context context, String sdcard) {
		File sdcardpath = Environment.getExternalStorageDirectory();
		String pathFileName = sdcardpath.getAbsoluteFile() + File.separator
				+ sdcard + "/log/";
		File fPath = new File(pathFileName);
		if (fPath.exists() && fPath.isDirectory()) {
			File[] files = fPath.listFiles();
			if (null == files || files.length == 0) {
				return;
			}
			String filterToday = DateTimeUtils.getDayValue();
			String filterLastDay = DateTimeUtils.getDayValue(-1);
			String filterBeforeLast = DateTimeUtils.getDayValue(-2);
			String filterBeforeBeforeLast = DateTimeUtils.getDayValue(-3);
			// Uses the same day-prefix rule as getLogZipFile but only deletes files and builds no
			// archive.
			for (int i = 0; i < files.length; ++i) {
				File f = files[i];
				if (f.getName().startsWith(filterToday)
						|| f.getName().startsWith(filterLastDay)
						|| f.getName().startsWith(filterBeforeLast)
						|| f.getName().startsWith(filterBeforeBeforeLast)) {
					continue;
				} else {
					try {
						f.delete();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static class ZipFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String filename) {
			if (filename.toLowerCase().endsWith(".zip")) {
				return true;
			}
			return false;
		}
	}
}
