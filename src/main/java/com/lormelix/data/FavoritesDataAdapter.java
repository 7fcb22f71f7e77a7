/*
 * DataAdapter for the favourites table TB_FAVORITES, served under the content path "favories". It
 * builds a UriMatcher that tells the whole-table URI from a single-row URI, allows inserts only on
 * the whole-table form, and exposes six columns through an identity projection map. The content
 * URI is built once from the context's authority and cached in a static field that every instance
 * shares.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class FavoritesDataAdapter extends DataAdapter {
	static final String PATH = "favories";
	/**
	 * Match codes returned by the UriMatcher: 1 for the bare path, 2 for the path followed by a
	 * numeric row id.
	 */
	static final int FAVORITES = 1;
	static final int FAVORITES_ID = 2;
	/**
	 * Static, so the first URI built is shared by every instance and reused on every later call.
	 */
	private static AtomicReference<Uri> favoriesReference = new AtomicReference<Uri>();
	private static Map<String, String> sCallLogColumnItemsProjectionMap = createColumnItemsProjectionMap();

	/**
	 * Maps each column name to itself, so a projection can name only these six columns.
	 */
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> projection = new HashMap<String, String>();
		projection.put("_id", "_id");
		projection.put("CONTACTID", "CONTACTID");
		projection.put("KEY", "KEY");
		projection.put("NAME", "NAME");
		projection.put("PHONE", "PHONE");
		projection.put("USER", "USER");
		return projection;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, FAVORITES);
		uriMatcher.addURI(authority, PATH + "/#", FAVORITES_ID);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_FAVORITES";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sCallLogColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		if (FAVORITES == matchType) {
			return true;
		}
		return false;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = favoriesReference.get();
		if (null == uri) {
			synchronized (favoriesReference) {
				uri = favoriesReference.get();
				if (null == uri) {
					String authority = getAuthority(context);
					String uriStr = "content://" + authority + "/" + PATH;
					uri = Uri.parse(uriStr);
					favoriesReference.set(uri);
				}
			}
		}
		return uri;
	}
}
