package com.lormelix.publicnumber.data;

import com.lormelix.contacts.ContactDataAdapter;

import static com.lormelix.contacts.XMPPContactMsg.XMPPContactMsgColumnItems.*;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Data adapter for the public-account (merchant) conversation table, the counterpart of
 * XMPPContactMsgDataAdapter.
 */
public class PublicXMPPContactMsgDaraAdapter extends ContactDataAdapter {

	/**
	 * Path Variables for content uri 
	 */
	final static String PATH = "publicnumberimmessages";
	
	/**
	 * Uri matcher Identifiers
	 */
	final static int IMCONTACTMSGS = 1;
	final static int IMCONTACTMSG_ID = 2;
	
	/**
	 * 缓存的内容Uri
	 */
	private static AtomicReference<Uri> contactReference = new AtomicReference<Uri>();

	/**
	 * Built once per class load and shared by every adapter instance.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
	
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);
		
		// A new matcher is built on each call, because the authority depends on the context.
		UriMatcher  mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(authority, PATH, IMCONTACTMSGS);
		// "#" matches only a numeric id, so "immessages/42" maps to IMCONTACTMSG_ID.
		mUriMatcher.addURI(authority, PATH + "/#", IMCONTACTMSG_ID);
		
		return mUriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_PUBLIC_NUMBER_IMCONTACTMSG";
	}

	
	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	
	/**
	 * Keys and values are identical, so projected names pass through unchanged. TEXT_TYPE is
	 * listed here although the column items class does not declare it.
	 */
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
			map.put(_ID, _ID);
			map.put(USERID, USERID);
			map.put(ROSTERNAME, ROSTERNAME);
			map.put(ROSTERNUMBER, ROSTERNUMBER);
			map.put(GROUPID, GROUPID);
			
			map.put(GROUPCODE, GROUPCODE);
			map.put(GROUPNAME, GROUPNAME);
			map.put(LOOPUPKEY, LOOPUPKEY);
			map.put(CONTACTID, CONTACTID);
			map.put(SPELLCHAR, SPELLCHAR);
			
			
			map.put(LASTMESSAGE, LASTMESSAGE);
			map.put(LASTCHATTIME, LASTCHATTIME);
			map.put(UNREADMESSAGECOUNT, UNREADMESSAGECOUNT);
			map.put(MESSAGELOGID, MESSAGELOGID);
			
			map.put(DURATION, DURATION);
			map.put(ORIGINATION, ORIGINATION);
			map.put(DRAFT, DRAFT);
			map.put(FILETYPE, FILETYPE);
			
			map.put(MESSAGETYPE, MESSAGETYPE);
			map.put(TIME_STAMP, TIME_STAMP);
			
			map.put("TEXT_TYPE", "TEXT_TYPE");
			return map;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher mUriMatcher = getUriMatcher(context);
		int match = mUriMatcher.match(uri);
		// Inserts are accepted only on the collection Uri, never on a single-row Uri.
		return match == IMCONTACTMSGS;
	}
	
	@Override
	public Uri getContentUri(Context context) {
		Uri uri = contactReference.get();
		if (uri == null) {
			synchronized (contactReference) {
				uri = contactReference.get();
				if (uri == null) {
					String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					contactReference.set(uri);
				}
			}
		}
		return uri;
	}
	
	@Override
	protected void onAfterInsert(Context context, SQLiteDatabase db, Uri newUri, ContentValues values) {
		if (values != null) {
			// Unread-count listeners are notified only when the insert set UNREADMESSAGECOUNT.
			if (values.get(UNREADMESSAGECOUNT) != null) {
				Uri messageUri = new PublicXMPPMessageCountDataAdapter().getContentUri(context);
				context.getContentResolver().notifyChange(messageUri, null);
			}
		}	
	}
	
	@Override
    protected void onAfterUpdate(Context context, SQLiteDatabase db, Uri uri, ContentValues values) {
		if (values != null) {
			// Same rule as insert: updates that leave the unread count alone send no notification.
			if (values.get(UNREADMESSAGECOUNT) != null) {
				Uri messageUri = new PublicXMPPMessageCountDataAdapter().getContentUri(context);
				context.getContentResolver().notifyChange(messageUri, null);
			}
		}		
    }
	
	@Override
	protected void onAfterDelete(Context context, SQLiteDatabase db, Uri uri) {		
		 // No values are available after a delete, so the unread-count Uri is always notified.
		 Uri messageUri = new PublicXMPPMessageCountDataAdapter().getContentUri(context);
		 context.getContentResolver().notifyChange(messageUri, null);		
	}

	
}
