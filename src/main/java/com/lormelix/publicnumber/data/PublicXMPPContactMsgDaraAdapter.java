package com.lormelix.publicnumber.data;

import static com.lormelix.contacts.XMPPContactMsg.XMPPContactMsgColumnItems.FILESIZE;
import static com.lormelix.contacts.XMPPContactMsg.XMPPContactMsgColumnItems.UNREADMESSAGECOUNT;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lormelix.contacts.XMPPContactMsgDataAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Data adapter for the public-account (merchant) conversation table: XMPPContactMsgDataAdapter
 * under its own path, without the FILESIZE column that table lacks, telling the public unread
 * count's observers of changes.
 */
public class PublicXMPPContactMsgDaraAdapter extends XMPPContactMsgDataAdapter {

	final static String PATH = "publicnumberimmessages";

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		// The same codes as the parent's matcher (collection 1, item 2).
		String authority = getAuthority(context);
		UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(authority, PATH, 1);
		mUriMatcher.addURI(authority, PATH + "/#", 2);
		return mUriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_PUBLIC_NUMBER_IMCONTACTMSG";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		Map<String, String> map = new HashMap<String, String>(super.getColumItemProjectionMap());
		map.remove(FILESIZE);
		return map;
	}

	@Override
	public Uri getContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PATH);
	}

	@Override
	protected void onAfterInsert(Context context, SQLiteDatabase db, Uri newUri, ContentValues values) {
		// Unread-count listeners are notified only when the change set UNREADMESSAGECOUNT.
		if (values != null && values.get(UNREADMESSAGECOUNT) != null) {
			notifyCount(context);
		}
	}

	@Override
	protected void onAfterUpdate(Context context, SQLiteDatabase db, Uri uri, ContentValues values) {
		onAfterInsert(context, db, uri, values);
	}

	@Override
	protected void onAfterDelete(Context context, SQLiteDatabase db, Uri uri) {
		notifyCount(context);
	}

	private static void notifyCount(Context context) {
		Uri messageUri = new PublicXMPPMessageCountDataAdapter().getContentUri(context);
		context.getContentResolver().notifyChange(messageUri, null);
	}
}
