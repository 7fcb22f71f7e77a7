/*
 * Describes the contact table to the ContactDataAdapter base: the table TB_CONTACT, a projection
 * map of its seven columns, a URI matcher for the collection path and single-row path, and a
 * lazily built content URI. Only the collection URI accepts inserts.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class SystemContactDataAdapter extends ContactDataAdapter {

	static final String PATH = "systemcontacts";
	static final int SYSTEMCONTACTS = 1;
	static final int SYSTEMCONTACT_ID = 2;
	/**
	 * Static, so every adapter instance shares one URI, built on first use.
	 */
	private static AtomicReference<Uri> contactReference = new AtomicReference<Uri>();
	/**
	 * Each column maps to itself, so projections pass column names through unchanged.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("username", "username");
		map.put("phone", "phone");
		map.put("lookupkey", "lookupkey");
		map.put("CONTACTID", "CONTACTID");
		map.put("sort_key", "sort_key");
		map.put("spellchar", "spellchar");
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(final Context context) {
		final String authority = getAuthority(context);
		final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, SYSTEMCONTACTS);
		// "#" matches one numeric segment. For example, .../systemcontacts/5 gives
		// SYSTEMCONTACT_ID, and .../systemcontacts gives SYSTEMCONTACTS.
		uriMatcher.addURI(authority, PATH + "/#", SYSTEMCONTACT_ID);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_CONTACT";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return  sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		// A new matcher is built on every call, from the authority for this context.
		final UriMatcher uriMatcher = getUriMatcher(context);
		final int  matchType =uriMatcher.match(uri);
		// A single-row URI such as .../systemcontacts/5 matches 2 and is refused.
		return matchType == SYSTEMCONTACTS;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri =contactReference.get();
		if (uri == null) {
			// The second get inside the lock keeps two racing threads from both building the URI.
			// Whichever context arrives first fixes the authority for all later calls.
			synchronized (contactReference) {
				uri = contactReference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					contactReference.set(uri);
				}
			}
		}
		return uri;
	}

}
