/*
 * Describes the upload media cache table to the ContactDataAdapter base: the table
 * TB_UPLOAD_MEDIA_CACHE, its ten columns mapped to themselves, a matcher for the collection and
 * numeric-id paths, and a cached content URI. Only the collection URI is insertable.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UploadMediaCacheDataAdapter extends ContactDataAdapter {

	static final int UPLOAD_MEDIA_CACHE = 1;
	static final int UPLOAD_MEDIA_CACHE_ID = 2;
	public static final String PATH = "uploadmediacache";
	/**
	 * Static and separate from the contact adapter's cache, so each table keeps its own URI,
	 * shared by all instances of this class.
	 */
	private static AtomicReference<Uri> reference = new AtomicReference<Uri>();
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	@Override
	public String getTableName() {
		return "TB_UPLOAD_MEDIA_CACHE";
	}

	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("MSGID", "MSGID");
		map.put("UPLOADER", "UPLOADER");
		map.put("STATE", "STATE");
		map.put("UPLOAD_INDEX", "UPLOAD_INDEX");
		map.put("PATH", "PATH");
		map.put("COMPRESSPATH", "COMPRESSPATH");
		map.put("MSG_TYPE", "MSG_TYPE");
		map.put("SMALLURL", "SMALLURL");
		map.put("MEDIAURL", "MEDIAURL");
		return map;
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}
	
	@Override
	protected UriMatcher getUriMatcher(final Context context) {
		final String authority = getAuthority(context);
		final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, UPLOAD_MEDIA_CACHE);
		// For example, .../uploadmediacache/12 gives UPLOAD_MEDIA_CACHE_ID.
		uriMatcher.addURI(authority, PATH + "/#", UPLOAD_MEDIA_CACHE_ID);
		return uriMatcher;
	}
	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		// The matcher is rebuilt per call from the current context's authority.
		final UriMatcher uriMatcher = getUriMatcher(context);
		final int  matchType =uriMatcher.match(uri);
		// A URI ending in a row id, such as .../uploadmediacache/12, returns false.
		return  matchType==UPLOAD_MEDIA_CACHE;
	}

	@Override
	public Uri getContentUri(Context context) {
		Uri uri = reference.get();
		if (uri == null) {
			// Double-checked creation: the re-read under the lock stops a second thread from
			// overwriting a URI already built. The first context's authority is kept.
			synchronized (reference) {
				uri = reference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					reference.set(uri);
				}
			}
		}
		return uri;
	}

}
