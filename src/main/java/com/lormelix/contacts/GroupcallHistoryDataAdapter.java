/*
 * Describes the group-call history table to the shared ContactDataAdapter provider layer. It
 * supplies the table name, a pass-through column projection map, a matcher for the
 * "groupcallhistorys" collection and its numeric-id rows, and a lazily built content URI. The
 * authority for both the matcher and the URI comes from the inherited getAuthority. Inserts are
 * allowed only against the collection URI, never against a single-row URI.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GroupcallHistoryDataAdapter extends ContactDataAdapter {
	
	static final String PATH = "groupcallhistorys";
	
	/**
	 * Codes the matcher returns: 1 for the collection path, 2 for the path followed by a numeric
	 * id.
	 */
	static final int GROUPCALLHISTORYS = 1;
	static final int GROUPCALLHISTORY_ID = 2;
	
	/**
	 * Created once at class load. Every column maps to the same name, so callers project real
	 * column names directly.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
		
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> groupcallhistoryMap = new HashMap<String, String>();
		groupcallhistoryMap.put("_id", "_id");
		groupcallhistoryMap.put("GROUPCALLID", "GROUPCALLID");	
		groupcallhistoryMap.put("GROUPID", "GROUPID");
		groupcallhistoryMap.put("GROUPNAME", "GROUPNAME");
		groupcallhistoryMap.put("STARTTIME", "STARTTIME");
		groupcallhistoryMap.put("DURATION", "DURATION");	
		groupcallhistoryMap.put("MEMBERNUMBER", "MEMBERNUMBER");
		return groupcallhistoryMap;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);

		// Rebuilt on each call; a URI outside both patterns yields NO_MATCH.
		UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(authority, PATH, GROUPCALLHISTORYS);
		sUriMatcher.addURI(authority, PATH + "/#", GROUPCALLHISTORY_ID);

		return sUriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_GROUPCALLHISTORY";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		if (matchType != GROUPCALLHISTORYS) {
			return false;
		}
		return true;
	}
	
	/**
	 * Static cache of the content URI, separate from the caches of the other adapters.
	 */
	private static AtomicReference<Uri> groupcallhistoryReference = new AtomicReference<Uri>();

	@Override
	public Uri getContentUri(Context context) {
		Uri data = groupcallhistoryReference.get();
		if (data == null) {
			synchronized (groupcallhistoryReference) {
				data = groupcallhistoryReference.get();
				if (data == null) {
					String authority = getAuthority(context);
					String contentUri = "content://" + authority + "/" + PATH;
					data = Uri.parse(contentUri);
					groupcallhistoryReference.set(data);
				}
			}
		}
		return data;
	}
	
}
