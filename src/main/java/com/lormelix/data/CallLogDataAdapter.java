/*
 * Configures DataAdapter for call-log rows: the table mainTable, the URI paths calllogs and
 * calllogs/<number>, and a projection map over CallLog's column names. getContentUri builds the
 * collection URI once per process from getAuthority and caches it, and isInsertable accepts only
 * that collection form.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CallLogDataAdapter extends DataAdapter {
	static final int CALLLOGS = 1;
	static final int CALLLOG_ID = 2;
	static final String PATH = "calllogs";
	private static AtomicReference<Uri> callLogReference = new AtomicReference<Uri>();
	private static Map<String, String> sCallLogColumnItemsProjectionMap;

	/**
	 * Maps each listed column name to itself; CallLogColumnItems.TIME_STAMP has no entry.
	 */
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CallLog.CallLogColumnItems._ID, CallLog.CallLogColumnItems._ID);
		map.put(CallLog.CallLogColumnItems.USER_NAME, CallLog.CallLogColumnItems.USER_NAME);
		map.put(CallLog.CallLogColumnItems.USER_PHONE, CallLog.CallLogColumnItems.USER_PHONE);
		map.put(CallLog.CallLogColumnItems.CALLSTATUS, CallLog.CallLogColumnItems.CALLSTATUS);
		map.put(CallLog.CallLogColumnItems.CALLDATE, CallLog.CallLogColumnItems.CALLDATE);
		map.put(CallLog.CallLogColumnItems.DATE, CallLog.CallLogColumnItems.DATE);
		map.put(CallLog.CallLogColumnItems.SYSCALLLOGID,CallLog.CallLogColumnItems.SYSCALLLOGID);
		map.put(CallLog.CallLogColumnItems.CALLOUTTYPE,CallLog.CallLogColumnItems.CALLOUTTYPE);	
		return map;
	}

	static {
		// Built once when the class loads and shared by every instance.
		sCallLogColumnItemsProjectionMap = createColumnItemsProjectionMap();
	}

	public CallLogDataAdapter() {
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);
		final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(authority, PATH, CALLLOGS);
		sUriMatcher.addURI(authority, PATH + "/#", CALLLOG_ID);
		return sUriMatcher;
	}

	@Override
	public String getTableName() {
		return "mainTable";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sCallLogColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri url) {
		UriMatcher uriMatcher = getUriMatcher(context);
		int match = uriMatcher.match(url);
		return match == CALLLOGS;
	}

	@Override
	public Uri getContentUri(Context context) {
		// Double-checked lazy init: the lock is taken only while nothing is cached, and the first
		// authority seen stays for the life of the process, even if a later context would yield
		// another.
		Uri uri = callLogReference.get();
		if (uri == null) {
			synchronized (callLogReference) {
				uri = callLogReference.get();
				if (uri == null) {
					String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					callLogReference.set(uri);
				}
			}
		}
		return uri;
	}
}
