/*
 * DataAdapter for the group table TAB_GROUP, served under the content path "imgroup". It follows
 * the same pattern as the other adapters: a UriMatcher for the whole-table form and the single-row
 * form, inserts allowed only on the whole-table form, an identity projection over four columns,
 * and a content URI cached once in a static field. TAB_IMGROUP_PRONJN lists the same four columns
 * in a fixed order, so callers can read cursor values by position.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ImGroupDateAdapter extends DataAdapter {
	static final String PATH = "imgroup";
	static final int USERS = 1;
	static final int USER_ID = 2;
	/**
	 * The position comments are the cursor column indexes when this array is passed as a query
	 * projection; reordering it shifts every index that callers use.
	 */
	public static final String[] TAB_IMGROUP_PRONJN = { "_id", // 0
			"GROUP_ID", // 1
			"tip", // 2
			"userid", // 3
	};
	/**
	 * Shared by all instances. It holds the first URI built and is never reset.
	 */
	private static AtomicReference<Uri> conferenceAdAdlistReference = new AtomicReference<Uri>();
	private static Map<String, String> imgroupProjectionMap = createNumberColumnItemsProjectionMap();

	/**
	 * Identity map over the same four names as TAB_IMGROUP_PRONJN, so only those columns can be
	 * projected.
	 */
	static Map<String, String> createNumberColumnItemsProjectionMap() {
		Map<String, String> projection = new HashMap<String, String>();
		projection.put("_id", "_id");
		projection.put("GROUP_ID",
				"GROUP_ID");
		projection.put("tip", "tip");
		projection.put("userid", "userid");
		return projection;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, PATH, USERS);
		uriMatcher.addURI(authority, PATH + "/#", USER_ID);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TAB_GROUP";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return imgroupProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		if (USERS == matchType) {
			return true;
		}
		return false;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = conferenceAdAdlistReference.get();
		if (null == uri) {
			synchronized (conferenceAdAdlistReference) {
				uri = conferenceAdAdlistReference.get();
				if (null == uri) {
					String authority = getAuthority(context);
					String uriStr = "content://" + authority + "/" + PATH;
					uri = Uri.parse(uriStr);
					conferenceAdAdlistReference.set(uri);
				}
			}
		}
		return uri;
	}

}
