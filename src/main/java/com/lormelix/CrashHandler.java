/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whatever
 * handler was there before. On a crash it writes a log file under the app's files directory, then
 * passes the same thread and throwable on to that earlier handler. init must run before a crash
 * can be recorded, because saveCrashInfo reads the stored context. A failed write is swallowed so
 * the hand-off still happens.
 */
package com.lormelix;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception's stack trace to files/crash/ and then lets the previous handler
 * end the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String CRASH_DIR = "crash";
	/**
	 * Created lazily under the class lock by getInstance, so every caller shares one handler and
	 * one stored context.
	 */
	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Calling init twice would otherwise store this handler as its own predecessor, and
		// uncaughtException would then call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable ignored) {
			// the report is best effort; the crash itself goes on below
		}
		// Null when no default handler was set before init; then nothing runs after the report is
		// written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws IOException {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		File dir = new File(context.getFilesDir(), CRASH_DIR);
		// If the directory can't be created, no report is written and the crash goes on
		// unrecorded.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// Milliseconds are in the name so two crashes within one second get separate files, e.g.
		// crash-20240101-120000-123.log.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
		FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
		try {
			writer.write("model: " + Build.MODEL + "\nsdk: " + Build.VERSION.SDK_INT + "\nthread: " + thread.getName() + "\n");
			writer.write(trace.toString());
		} finally {
			// Closed in finally so the file handle is released even when a write throws.
			writer.close();
		}
	}
}
