/*
 * Describes the comment-and-laud table to the shared ContactDataAdapter provider layer. It names
 * the table TB_MOMENTS_COMMENT_LAUD, maps its eleven columns to themselves for projection, and
 * matches URIs under the "commentlaud" path. The content URI is built once from the inherited
 * getAuthority and then reused. Only the collection URI is insertable.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MomentsCommentLaudDataAdapter extends ContactDataAdapter {
	
	public static final String PATH = "commentlaud";
	/**
	 * 1 is returned for the collection path and 2 for that path with a numeric id appended.
	 */
	static final int MONMENTS = 1;
	static final int MONMENTS_ID = 2;
	
	/**
	 * Built once; keys and values match, so callers may project any listed column by its own name.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
		
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> momentsMap = new HashMap<String, String>();
		momentsMap.put("_id", "_id");
		momentsMap.put("msgid", "msgid");
		momentsMap.put("messageid", "messageid");
		momentsMap.put("id", "id");
		momentsMap.put("userid", "userid");
		momentsMap.put("type", "type");
		momentsMap.put("state", "state");	
		momentsMap.put("msgPicsmallurl", "msgPicsmallurl");
		
		momentsMap.put("msgtext", "msgtext");
		momentsMap.put("content", "content");
		momentsMap.put("msgts", "msgts");
		return momentsMap;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);

		// Not cached: each call creates and fills a new matcher. An unmatched URI gives NO_MATCH.
		UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(authority, PATH, MONMENTS);
		sUriMatcher.addURI(authority, PATH + "/#", MONMENTS_ID);

		return sUriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_MOMENTS_COMMENT_LAUD";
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
	 * One cached content URI for this class, kept apart from the same-named fields in the other
	 * adapters.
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
