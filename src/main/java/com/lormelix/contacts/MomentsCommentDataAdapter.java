/*
 * Describes the moments comment table to the shared ContactDataAdapter provider layer. It gives
 * the table name TB_MOMENTS_COMMENT and a pass-through projection of its ten columns. It also
 * builds a matcher for the "momentscomment" collection and its numeric-id rows, and caches the
 * content URI after its first build. The inherited getAuthority supplies the authority for both,
 * and inserts are accepted only on the collection URI.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MomentsCommentDataAdapter extends ContactDataAdapter {
	
	public static final String PATH = "momentscomment";
	/**
	 * Match code 1 is the whole comment collection; 2 is one row addressed by a numeric id.
	 */
	static final int MONMENTS = 1;
	static final int MONMENTS_ID = 2;
	
	/**
	 * Filled once at class load, with each column name mapping to itself.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
		
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> momentsMap = new HashMap<String, String>();
		momentsMap.put("_id", "_id");
		momentsMap.put("msgid", "msgid");
		momentsMap.put("commentid", "commentid");
		momentsMap.put("userid", "userid");
		momentsMap.put("name", "name");
		momentsMap.put("replycommentid", "replycommentid");
		momentsMap.put("replyuserid", "replyuserid");
		momentsMap.put("text", "text");
		
		momentsMap.put("replyname", "replyname");
		momentsMap.put("cmtts", "cmtts");
		return momentsMap;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);

		// Constructed anew on every call. Only the two patterns match; anything else gives
		// NO_MATCH.
		UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(authority, PATH, MONMENTS);
		sUriMatcher.addURI(authority, PATH + "/#", MONMENTS_ID);

		return sUriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_MOMENTS_COMMENT";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		if (matchType != MONMENTS) {
			return false;
		}
		return true;
	}
	
	/**
	 * Static holder of this adapter's content URI, shared by all instances.
	 */
	private static AtomicReference<Uri> reference = new AtomicReference<Uri>();

	@Override
	public Uri getContentUri(Context context) {
		Uri data = reference.get();
		if (data == null) {
			synchronized (reference) {
				data = reference.get();
				if (data == null) {
					String authority = getAuthority(context);
					String contentUri = "content://" + authority + "/" + PATH;
					data = Uri.parse(contentUri);
					reference.set(data);
				}
			}
		}
		return data;
	}
	
}
