/*
 * Deprecated data adapter for table TB_COULDNUMBER under path cloudnumbers of the contact
 * authority. It follows the same pattern as the cloud-contact adapter: a list-versus-id URI
 * matcher, inserts only on the list URI, a static projection map and a lazily cached content URI,
 * but with a narrower projection.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Content provider
 * 
 * 
 */
@Deprecated
public class CloudNumberContentAdapter extends ContactDataAdapter {

	static final String PATH = "cloudnumbers";

	static final int CLOUDNUMBERS = 1;

	static final int CLOUDNUMBER_ID = 2;

	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	private static AtomicReference<Uri> contactReference = new AtomicReference<Uri>();

	/**
	 * Keys are string literals that equal CloudContactColumnItems values such as user_id, phone,
	 * CONTACTID and spellchar. Changing a constant there does not change this map.
	 */
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap();
		map.put(BaseColumns._ID, BaseColumns._ID);
		map.put("user_id", "user_id");
		map.put("username", "username");
		map.put("phone", "phone");
		map.put("CONTACTID", "CONTACTID");
		map.put("lookupkey", "lookupkey");
		map.put("cloudusernumber", "cloudusernumber");
		map.put("spellchar", "spellchar");
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(final Context context) {
		final String authority = getAuthority(context);
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, PATH, CLOUDNUMBERS);
		matcher.addURI(authority, PATH + "/#", CLOUDNUMBER_ID);
		return matcher;
	}

	@Override
	public String getTableName() {
		return "TB_COULDNUMBER";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	/**
	 * Only the bare cloudnumbers URI matches CLOUDNUMBERS; an id-suffixed URI matches
	 * CLOUDNUMBER_ID and returns false.
	 */
	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher matcher = getUriMatcher(context);
		int type = matcher.match(uri);
		return (type == CLOUDNUMBERS);
	}

	@Override
	public Uri getContentUri(Context context) {
		// Cached statically per class; ContactAuthorityManager.getPhoneContentUri caches this same
		// result again in its own reference.
		Uri uri = contactReference.get();
		if (uri == null) {
			synchronized (contactReference) {
				uri = contactReference.get();
				if (uri == null) {
					String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					contactReference.set(uri);
				}
			}
		}
		return uri;
	}
}
