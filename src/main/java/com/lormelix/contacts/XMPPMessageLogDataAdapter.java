/*
 * Describes the message log table TB_IMMESSAGELOG under two paths. immsglogs names the log, either
 * the whole table or one numeric row id, and immsglogmaxs is the only path that query answers.
 * getUriMatcher maps these paths to the codes 1 to 3, and isInsertable and query each build a new
 * matcher to classify the incoming URI. Each path's content URI is built lazily from the authority
 * and cached in its own static reference. The identity projection map lists every allowed column
 * once.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class XMPPMessageLogDataAdapter extends ContactDataAdapter {

	/**
	 * Cached URI for the immsglogs path. It is static, so all instances share it and the first
	 * Context's authority is kept.
	 */
	private static AtomicReference<Uri> messageReference = new AtomicReference<Uri>();

	/**
	 * The same caching for the immsglogmaxs path, filled by getMaxContentUri.
	 */
	private static AtomicReference<Uri> messageMaxReference = new AtomicReference<Uri>();

	final static String PATH = "immsglogs";

	final static String PATH_MAX = "immsglogmaxs";

	final static int MESSAGES = 1;

	final static int MESSAGE_ID = 2;

	final static int MESSAGEMAXS_ID = 3;

	/**
	 * Holds the same 27 column names as the projection map's keys, except _id. A column added to
	 * one list needs adding to the other.
	 */
	public static String[] TAB_IM_BASE_PROJECTION = new String[] { "cloudusernumber",
			"ROSTERNAME", "ROSTERNUMBER", "SENDER",
			"RECEIVER", "SENDERNAME", "RECEIVERNAME",
			"TITLE", "CONTENT", "FILEPATH",
			"ORIGINALFILEPATH", "MESSAGETIME",
			"SERVERMESSAGETIME", "ORIENTATION", "FILETYPE",
			"MESSAGETYPE", "READTIME", "SENDSTATUS",
			"SERVERMESSAGEID", "DURATION", "MEDIAPLAYED",
			"MEDIAFILEPATH", "VIDEO_IMAGE_FILEPATH",
			"FILEPROCESS", "FILESIZE", "TEXT_TYPE",
			"MESSAGECLICKED"

	};

	/**
	 * Built once when the class loads. getColumItemProjectionMap returns this same map on every
	 * call.
	 */
	private static Map<String, String> sMessageColumnItemsProjectionMap = createColumnItemsProjectionMap();

	/**
	 * Each key maps to itself, so requested column names pass through unchanged. A name missing
	 * here has no entry to map to.
	 */
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("cloudusernumber", "cloudusernumber");
		map.put("ROSTERNAME", "ROSTERNAME");
		map.put("ROSTERNUMBER", "ROSTERNUMBER");

		map.put("SENDER", "SENDER");
		map.put("RECEIVER", "RECEIVER");
		map.put("SENDERNAME", "SENDERNAME");
		map.put("RECEIVERNAME", "RECEIVERNAME");

		map.put("TITLE", "TITLE");
		map.put("CONTENT", "CONTENT");
		map.put("FILEPATH", "FILEPATH");
		map.put("ORIGINALFILEPATH", "ORIGINALFILEPATH");

		map.put("MESSAGETIME", "MESSAGETIME");
		map.put("SERVERMESSAGETIME", "SERVERMESSAGETIME");
		map.put("ORIENTATION", "ORIENTATION");
		map.put("FILETYPE", "FILETYPE");

		map.put("MESSAGETYPE", "MESSAGETYPE");
		map.put("READTIME", "READTIME");
		map.put("SENDSTATUS", "SENDSTATUS");
		map.put("SERVERMESSAGEID", "SERVERMESSAGEID");

		map.put("DURATION", "DURATION");
		map.put("MEDIAPLAYED", "MEDIAPLAYED");
		map.put("MEDIAFILEPATH", "MEDIAFILEPATH");
		map.put("VIDEO_IMAGE_FILEPATH", "VIDEO_IMAGE_FILEPATH");

		map.put("FILEPROCESS", "FILEPROCESS");
		map.put("FILESIZE", "FILESIZE");
		map.put("TEXT_TYPE", "TEXT_TYPE");
		map.put("MESSAGECLICKED", "MESSAGECLICKED");

		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		final String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, MESSAGES);
		// "#" matches only a numeric segment, so immsglogs/15 gives MESSAGE_ID while immsglogs/abc
		// gives NO_MATCH (-1).
		uriMatcher.addURI(authority, PATH + "/#", MESSAGE_ID);
		uriMatcher.addURI(authority, PATH_MAX, MESSAGEMAXS_ID);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_IMMESSAGELOG";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sMessageColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		final int matchType = uriMatcher.match(uri);
		// Only the bare collection URI accepts inserts. A row URI such as immsglogs/15, and the
		// max URI, return false.
		return matchType == MESSAGES;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = messageReference.get();
		if (uri == null) {
			synchronized (messageReference) {
				uri = messageReference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					messageReference.set(uri);
				}
			}
		}
		return uri;
	}

	public Uri getMaxContentUri(Context context) {
		Uri uri = messageMaxReference.get();
		if (uri == null) {
			// The second get under the lock keeps two threads that both saw null from building
			// separate URIs.
			synchronized (messageMaxReference) {
				uri = messageMaxReference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH_MAX);
					messageMaxReference.set(uri);
				}
			}
		}
		return uri;
	}

	@Override
	protected Cursor query(Context context, SQLiteOpenHelper dbHelper, Uri uri,
			String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Cursor c = null;
		String lastSeg = uri.getLastPathSegment();
		// Only the immsglogmaxs URI produces a cursor. Every other URI, including immsglogs and
		// immsglogs/15, leaves c null, and null is returned.
		if (getUriMatcher(context).match(uri) == MESSAGEMAXS_ID) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The caller's projection, selection and args go directly to the table query, with no
			// grouping, having or ordering.
			c = db.query(getTableName(), projection, selection, selectionArgs, null, null,
					null);
			// Ties the cursor to the max URI so that it reloads when changes are notified there.
			c.setNotificationUri(context.getContentResolver(), uri);
		}

		return c;
	}

}
