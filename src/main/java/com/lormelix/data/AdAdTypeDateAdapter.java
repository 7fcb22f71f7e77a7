/*
 * Describes the TB_ADVTYPE table: the adadtype paths mapped to a table code and a numeric-row
 * code, and an identity projection map of five columns. Inserts go only through the collection
 * URI. The content URI is parsed once from the authority and reused from a static reference that
 * every instance shares.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AdAdTypeDateAdapter extends DataAdapter {

	private static AtomicReference<Uri> conferenceAdAdTypeReference = new AtomicReference<Uri>();

	final static String PATH = "adadtype";

	final static int USERS = 1;

	final static int USER_ID = 2;

	/**
	 * Matches the projection map's keys. The capitals in Icon and SecondJsoList matter, because
	 * HashMap lookups are case-sensitive and "icon" would find no entry.
	 */
	public static final String[] TAB_ADTYPE_PRONJN = new String[] { "_id",
			"code", "name", "Icon", "SecondJsoList" };

	/**
	 * Created once when the class loads. getColumItemProjectionMap returns this same instance on
	 * every call.
	 */
	private static Map<String, String> sAdAdTypeProjectionMap = createNumberColumnItemsProjectionMap();

	static Map<String, String> createNumberColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("code", "code");
		map.put("name", "name");
		map.put("Icon", "Icon");
		map.put("SecondJsoList", "SecondJsoList");
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		final String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, USERS);
		// adadtype/4 matches USER_ID because "#" needs a numeric segment. adadtype/new matches
		// nothing.
		uriMatcher.addURI(authority, PATH + "/#", USER_ID);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_ADVTYPE";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sAdAdTypeProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		final int matchType = uriMatcher.match(uri);
		// Only USERS, the bare collection URI, permits an insert. Row URIs return false.
		return matchType == USERS;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = conferenceAdAdTypeReference.get();
		if (uri == null) {
			// Checking a second time under the lock means only one URI is ever stored, and it
			// comes from the first caller's Context.
			synchronized (conferenceAdAdTypeReference) {
				uri = conferenceAdAdTypeReference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					conferenceAdAdTypeReference.set(uri);
				}
			}
		}
		return uri;
	}

}
