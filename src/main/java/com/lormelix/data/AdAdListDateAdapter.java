/*
 * Describes the TB_ADVLIST table to the DataAdapter base: its name, a URI matcher for the adadlist
 * collection and its numeric rows, and an identity projection map of six columns. Only the
 * collection URI accepts inserts. The content URI is built from the authority on first use and
 * cached in a static reference shared by every instance.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AdAdListDateAdapter extends DataAdapter {

	private static AtomicReference<Uri> conferenceAdAdlistReference = new AtomicReference<Uri>();

	final static String PATH = "adadlist";

	final static int USERS = 1;

	final static int USER_ID = 2;

	/**
	 * The same six names as the projection map's keys, _id included.
	 */
	public static final String[] TAB_ADADLIST_PRONJN = new String[] { "_id",
			"name", "advid", "usernumber",
			"userid", "twodimenscode" };

	/**
	 * Built once when the class loads. getColumItemProjectionMap returns this same map on every
	 * call.
	 */
	private static Map<String, String> sAdAdlistProjectionMap = createNumberColumnItemsProjectionMap();

	static Map<String, String> createNumberColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("name", "name");
		map.put("advid", "advid");
		map.put("usernumber", "usernumber");
		map.put("userid", "userid");
		map.put("twodimenscode", "twodimenscode");
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		final String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, USERS);
		// "#" accepts only a numeric segment, so adadlist/3 matches USER_ID and adadlist/x matches
		// nothing.
		uriMatcher.addURI(authority, PATH + "/#", USER_ID);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_ADVLIST";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sAdAdlistProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		final int matchType = uriMatcher.match(uri);
		// A row URI such as adadlist/3 returns false, so only the bare collection path accepts
		// inserts.
		return matchType == USERS;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = conferenceAdAdlistReference.get();
		if (uri == null) {
			// Checking again under the lock keeps racing threads from each setting a URI. After
			// the first set, the Context argument has no effect.
			synchronized (conferenceAdAdlistReference) {
				uri = conferenceAdAdlistReference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					conferenceAdAdlistReference.set(uri);
				}
			}
		}
		return uri;
	}

}
