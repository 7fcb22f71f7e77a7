package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.data.MessageItem.MessageColumnItems;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Read-only adapter over TB_MESSAGE. Its query returns one row holding the number of messages
 * whose readtime is NULL, that is, unread.
 */
public class MessageCountDataAdapter extends DataAdapter {
	
	static final String PATH = "messagecount";
	
	static final int NESSAGECOUNT = 1;
	
	/**
	 * The count is exposed under the alias MESSAGECOUNT; without a GROUP BY it always yields
	 * exactly one row, 0 when nothing is unread.
	 */
	private static final String query_count_sql = "SELECT COUNT(" + MessageColumnItems._ID + ") AS " + MessageColumnItems.MESSAGE_COUNT + " FROM TB_MESSAGE WHERE " + MessageColumnItems.READ_TIME + " IS NULL";
	
	private static AtomicReference<Uri> messageCountReference = new AtomicReference<Uri>();
	
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(MessageColumnItems._ID, MessageColumnItems._ID);
		map.put(MessageColumnItems.USERNUMBER, MessageColumnItems.USERNUMBER);
		map.put(MessageColumnItems.TYPE, MessageColumnItems.TYPE);
		map.put(MessageColumnItems.CONTENT, MessageColumnItems.CONTENT);
		map.put(MessageColumnItems.VERSION, MessageColumnItems.VERSION);
		map.put(MessageColumnItems.READ_TIME, MessageColumnItems.READ_TIME);
		map.put(MessageColumnItems.DATE_TIME, MessageColumnItems.DATE_TIME);
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		return null;
	}

	@Override
	public String getTableName() {
		return "TB_MESSAGE";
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
			synchronized (messageCountReference) {
				uri = messageCountReference.get();
				if (uri == null) {
					uri = Uri.parse("content://" + getAuthority(context) + "/" + PATH);
					messageCountReference.set(uri);
				}
			}
		}
		
		return uri;
	}
	
	@Override
	protected Cursor query(Context context, SQLiteOpenHelper dbOpenHelper,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Projection and sortOrder are ignored, because the result is always the single count row.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		Cursor c = null;
		// A caller's selection is ANDed in parentheses, so an OR inside it cannot escape the
		// unread filter. selectionArgs are bound only in this branch and are dropped when the
		// selection is empty.
		if (!TextUtils.isEmpty(selection)) {
			String tempSql = query_count_sql + " AND (" + selection + ")";
			c = db.rawQuery(tempSql, selectionArgs);
		} else {
			c = db.rawQuery(query_count_sql, null);
		}
		// Registering the URI lets MessageDataAdapter.insert, which notifies this URI, refresh
		// open count cursors.
		c.setNotificationUri(context.getContentResolver(), uri);
		return c;
	}

}
