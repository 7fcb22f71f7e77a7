package com.lormelix.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lormelix.data.MessageItem.MessageColumnItems;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Adapter for message rows in TB_MESSAGE, the same table MessageCountDataAdapter counts.
 */
public class MessageDataAdapter extends DataAdapter {
	
	static final String PATH = "messages";

	static final int MESSAGES = 1;
	static final int MESSAGE_ID = 2;

	private static AtomicReference<Uri> messageReference = new AtomicReference<Uri>();

	private static Map<String, String> sCallLogColumnItemsProjectionMap = createColumnItemsProjectionMap();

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
		String contentPath = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(contentPath, PATH, MESSAGES);
		matcher.addURI(contentPath, PATH + "/#", MESSAGE_ID);
		return matcher;
	}

	@Override
	public String getTableName() {
		return "TB_MESSAGE";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sCallLogColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = this.getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		if (matchType == MESSAGES) {
			return true;
		}

		return false;
	}

	@Override
	public Uri getContentUri(Context context) {
		// Built once from the first context's authority. The second read under the lock keeps a
		// single cached value.
		Uri uri = messageReference.get();
		if (uri == null) {
			synchronized (messageReference) {
				uri = messageReference.get();
				if (uri == null) {
					uri = Uri.parse("content://" + getAuthority(context) + "/"
							+ PATH);
					messageReference.set(uri);
				}
			}
		}

		return uri;
	}
	
	@Override
	protected Uri insert(Context context, SQLiteDatabase db, Uri url,
			ContentValues initialValues) {
		long rowid = db.insert("TB_MESSAGE", null, initialValues);
		// SQLiteDatabase.insert returns -1 on failure; in that case no notification is sent and
		// null is returned.
		if (rowid > 0) {
			// The row URI is url plus the new id: row 42 on ".../messages" becomes
			// ".../messages/42".
			Uri messageUri = ContentUris.withAppendedId(url, rowid);
			context.getContentResolver().notifyChange(messageUri, null);
			// An unread message changes the unread count
			if (initialValues.getAsString(MessageColumnItems.READ_TIME) == null) {
				// getAsString yields null both when readtime is absent and when it is stored as
				// null, so either case counts as unread.
				MessageCountDataAdapter countAdapter = new MessageCountDataAdapter();
				context.getContentResolver().notifyChange(countAdapter.getContentUri(context), null);
			}
			return messageUri;
		}

		return null;
	}

}
