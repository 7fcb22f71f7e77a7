/*
 * Counts the rows of TB_IMCONTACTMSG that match an optional filter and returns the result as a
 * one-row, one-column cursor from a raw COUNT(*) query. The content URI is built from the
 * authority on first request and cached in a static reference that every instance shares. The URI
 * matcher and projection map are null and inserts are refused, so this counting query is the only
 * thing the adapter serves.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class XMPPMessageContactCountDataAdapter extends ContactDataAdapter {
	private static AtomicReference<Uri> messageCountReference = new AtomicReference<Uri>();
	final static String PATH = "immsgcontactcount";
	final static int NESSAGECOUNT = 1;
	/**
	 * Built once per instance. query adds a WHERE clause to it only when a selection is given.
	 */
	private final String query_contactcount_sql = "SELECT COUNT(*) FROM " + getTableName();

	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("userid", "userid");
		map.put("ROSTERNUMBER", "ROSTERNUMBER");

		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		return null;
	}

	@Override
	public String getTableName() {
		return "TB_IMCONTACTMSG";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return null;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		return false;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = messageCountReference.get();
		if (uri == null) {
			// Reading again under the lock stops two threads that both saw null from each building
			// and setting a URI. The first value set is kept for all later callers, whatever
			// Context they pass.
			synchronized (messageCountReference) {
				uri = messageCountReference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					messageCountReference.set(uri);
				}
			}
		}
		return uri;
	}

	@Override
	protected Cursor query(Context context, SQLiteOpenHelper dbHelper, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c;
		if (!TextUtils.isEmpty(selection)) {
			// Example: selection "userid = ?" with args {"7"} runs SELECT COUNT(*) FROM
			// TB_IMCONTACTMSG WHERE (userid = ?) with 7 bound to the placeholder. projection and
			// sortOrder have no effect on the SQL.
			String sql = query_contactcount_sql + " WHERE (" + selection + ")";
			c = db.rawQuery(sql, selectionArgs);
		} else {
			c = db.rawQuery(query_contactcount_sql, null);
		}
		// Observers of this cursor are told to reload when a change is notified on this URI.
		c.setNotificationUri(context.getContentResolver(), uri);
		return c;
	}
}
