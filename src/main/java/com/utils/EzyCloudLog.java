/*
 * Defines the logging calls the rest of the code makes: five levels that take a tag, a format
 * message and arguments, plus JSON output and stack-trace printing for a throwable.
 */
package com.utils;

/**
 * self-define log
 *
 */
public interface EzyCloudLog {

	void v(final String tag, final String msg, final Object... args);

	void i(final String tag, final String msg, final Object... args);

	void w(final String tag, final String msg, final Object... args);

	void d(final String tag, final String msg, final Object... args);

	void e(final String tag, final String msg, final Object... args);

	void json(final String tag, final String msg);
	
	void printErrStackTrace(final String tag, final Throwable tr, final String format,
            final Object... args);
}
