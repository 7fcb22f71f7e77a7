/*
 * Serves the EUNION_ATTENTION table through DataAdapter's provider code. The matcher gives the
 * bare path and its numeric child path their codes, the projection map names each listed column as
 * itself, and inserts are taken only on the bare path. The content URI is parsed once and cached
 * in a static reference shared by every instance.
 */
package com.lormelix.publicnumber.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.lormelix.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Content-provider adapter for the followed E-Union merchants (table EUNION_ATTENTION), reached
 * under the "eunionattention" path of the history provider.
 */
public class EUnionAttentionDataAdapter extends DataAdapter {
	static final String PATH = "eunionattention";
	static final int MERCHANTS = 1;
	static final int MERCHANT_ID = 2;

	/**
	 * Only these columns appear in the projection map, and each maps to itself, so query column
	 * names pass through unchanged.
	 */
	public static final String[] TAB_EUNION_PRONJN = { "_id", "merchant_id", "name", "icon_url", "desc",
			"user_id", "relationship", "location", "category", "oder", "ignore_status", "eunion_point_name" };

	private static AtomicReference<Uri> eunionAttentionReference = new AtomicReference<Uri>();
	private static Map<String, String> sProjectionMap = createColumnItemsProjectionMap();

	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (String column : TAB_EUNION_PRONJN) {
			map.put(column, column);
		}
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, MERCHANTS);
		// The "#" segment matches digits only: eunionattention/42 gives MERCHANT_ID, and
		// eunionattention/abc matches nothing.
		uriMatcher.addURI(authority, PATH + "/#", MERCHANT_ID);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "EUNION_ATTENTION";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		return getUriMatcher(context).match(uri) == MERCHANTS;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = eunionAttentionReference.get();
		if (uri == null) {
			synchronized (eunionAttentionReference) {
				// Read again under the lock so that two threads arriving together build the URI
				// only once; the first caller's authority is kept for all later calls.
				uri = eunionAttentionReference.get();
				if (uri == null) {
					uri = Uri.parse("content://" + getAuthority(context) + "/" + PATH);
					eunionAttentionReference.set(uri);
				}
			}
		}
		return uri;
	}
}
