/*
 * Describes the group-order table to the content-provider layer shared by ContactDataAdapter
 * subclasses. It names the table, lists the columns a query may project, and resolves URIs under
 * the "conferenceOrderInfos" path. The inherited getAuthority supplies the authority used by both
 * the URI matcher and the cached content URI. GroupOrderDataManager reaches the table through
 * getContentUri, and only the bare collection URI is accepted for inserts.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GroupOrderDataAdapter extends ContactDataAdapter {
	
	static final String PATH = "conferenceOrderInfos";
	
	/**
	 * Match codes returned by the matcher: 1 for the whole collection, 2 for one row addressed by
	 * a numeric segment after the path.
	 */
	static final int ORDERINFOS = 1;
	static final int ORDERINFO_ID = 2;
	
	/**
	 * Built once when the class loads. Each key maps to itself, so projected column names pass
	 * through unchanged.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
		
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> orderMap = new HashMap<String, String>();
		orderMap.put("_id", "_id");
		orderMap.put("GROUPID", "GROUPID");
		orderMap.put("grouptyle", "grouptyle");
		orderMap.put("NAME", "NAME");
		orderMap.put("style", "style");
		orderMap.put("time", "time");
		orderMap.put("topic", "topic");
		orderMap.put("phone", "phone");
		return orderMap;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);

		// A fresh matcher is built on every call. Any URI outside the two patterns matches as
		// NO_MATCH.
		UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(authority, PATH, ORDERINFOS);
		sUriMatcher.addURI(authority, PATH + "/#", ORDERINFO_ID);

		return sUriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_GROUPORDER";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		if (matchType != ORDERINFOS) {
			return false;
		}
		return true;
	}
	
	/**
	 * Static, so one cached URI is shared by every instance once it has been built.
	 */
	private static AtomicReference<Uri> conferenceOrderInfoReference = new AtomicReference<Uri>();

	@Override
	public Uri getContentUri(Context context) {
		Uri data = conferenceOrderInfoReference.get();
		if (data == null) {
			synchronized (conferenceOrderInfoReference) {
				data = conferenceOrderInfoReference.get();
				if (data == null) {
					String authority = getAuthority(context);
					String contentUri = "content://" + authority + "/" + PATH;
					data = Uri.parse(contentUri);
					conferenceOrderInfoReference.set(data);
				}
			}
		}
		return data;
	}

	
}
