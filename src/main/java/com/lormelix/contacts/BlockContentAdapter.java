/*
 * Data adapter for block-list rows in table TB_BLOCKLIST, reached under path cloudblocks of the
 * contact authority inherited from ContactDataAdapter. It builds a UriMatcher that tells the
 * whole-list URI apart from a URI ending in a numeric row id, and it allows inserts only on the
 * whole-list URI. It also exposes a fixed column projection map. Its content URI is cached in a
 * static reference that all instances share.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lormelix.contacts.CloudContact.CloudContactColumnItems;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class BlockContentAdapter extends ContactDataAdapter {

	static final String PATH = "cloudblocks";

	static final int CLOUDCONTACTS = 1;

	static final int CLOUDCONTACT_ID = 2;

	/**
	 * Built once when the class loads; every key maps to the identical column name, including the
	 * literal potraitthumbnailurl spelling.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	private static AtomicReference<Uri> contactReference = new AtomicReference<Uri>();

	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap();
		map.put(BaseColumns._ID, BaseColumns._ID);
		map.put(CloudContactColumnItems.USER_ID,
				CloudContactColumnItems.USER_ID);
		map.put(CloudContactColumnItems.USER_NAME,
				CloudContactColumnItems.USER_NAME);
		map.put(CloudContactColumnItems.USER_PHONE,
				CloudContactColumnItems.USER_PHONE);
		map.put("portraiturl", "portraiturl");
		map.put("potraitthumbnailurl", "potraitthumbnailurl");
		map.put("gender", "gender");
		map.put("note", "note");
		map.put("regions", "regions");
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, PATH, CLOUDCONTACTS);
		matcher.addURI(authority, PATH + "/#", CLOUDCONTACT_ID);
		return matcher;
	}

	@Override
	public String getTableName() {
		return "TB_BLOCKLIST";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher matcher = getUriMatcher(context);
		int type = matcher.match(uri);
		return (type == CLOUDCONTACTS);
	}

	@Override
	public Uri getContentUri(Context context) {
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
