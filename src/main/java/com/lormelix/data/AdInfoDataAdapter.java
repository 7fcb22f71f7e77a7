/*
 * Describes the TB_ADINFO table: the adinfos paths for the whole table and for one numeric row id,
 * and an identity projection map of twelve columns. isInsertable builds a new matcher and allows
 * inserts only on the collection URI. The content URI is derived from the authority on first
 * request and cached in a static reference shared by all instances.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AdInfoDataAdapter extends DataAdapter {

	private static AtomicReference<Uri> adinfoReference = new AtomicReference<Uri>();

	final static String PATH = "adinfos";

	final static int ADINFOS = 1;

	final static int ADINFO_ID = 2;

	/**
	 * Built once when the class loads and returned by getColumItemProjectionMap on every call.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	/**
	 * Each of the twelve keys maps to the same name, so a column requested by name passes through
	 * unchanged. A name missing here has no entry.
	 */
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");

		map.put("ADID", "ADID");
		map.put("ADNAME", "ADNAME");
		map.put("ADTYPE", "ADTYPE");

		map.put("ADURL", "ADURL");
		map.put("AUDIOURL", "AUDIOURL");
		map.put("IMAGEURL", "IMAGEURL");

		map.put("ADTEXT", "ADTEXT");
		map.put("AUDIOFILENAME", "AUDIOFILENAME");
		map.put("IMAGEFILENAME", "IMAGEFILENAME");

		map.put("LASTUPDATETIME", "LASTUPDATETIME");
		map.put("TIME_STAMP", "TIME_STAMP");

		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		final String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, ADINFOS);
		// "#" requires a numeric segment, so adinfos/9 gives ADINFO_ID and adinfos/latest gives
		// NO_MATCH.
		uriMatcher.addURI(authority, PATH + "/#", ADINFO_ID);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_ADINFO";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		final int matchType = uriMatcher.match(uri);
		// adinfos/9 and unmatched URIs return false, so only the bare adinfos URI accepts inserts.
		return matchType == ADINFOS;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = adinfoReference.get();
		if (uri == null) {
			// The second get inside the lock stops two threads that both saw null from each
			// parsing and storing a URI.
			synchronized (adinfoReference) {
				uri = adinfoReference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					adinfoReference.set(uri);
				}
			}
		}
		return uri;
	}
}
