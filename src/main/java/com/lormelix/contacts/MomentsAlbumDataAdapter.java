/*
 * Describes the album table of moments to the shared ContactDataAdapter provider layer. It has the
 * same column set as MomentsDataAdapter but its own table, TB_MOMENTS_ALBUM, and its own path,
 * "albummoments". The inherited getAuthority feeds both the per-call URI matcher and the one-time
 * content URI. Only the collection URI accepts inserts. PATH is public, so other classes can build
 * URIs on it directly.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @description:相册表
 * @FileName: MomentsAlbumDataAdapter.java
 */

public class MomentsAlbumDataAdapter extends ContactDataAdapter {
	
	public static final String PATH = "albummoments";
	/**
	 * 1 marks the album collection and 2 a single row reached by a numeric id segment.
	 */
	static final int ALBUM_MONMENTS = 1;
	static final int ALBUM_MONMENTS_ID = 2;
	
	/**
	 * Identity mapping built once. Each key names a real column, so projections pass through
	 * unchanged.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
		
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> moemntsMap = new HashMap<String, String>();
		moemntsMap.put("_id", "_id");
		moemntsMap.put("msgid", "msgid");
		moemntsMap.put("msgts", "msgts");
		moemntsMap.put("state", "state");
		moemntsMap.put("userid", "userid");
		moemntsMap.put("title", "title");
		moemntsMap.put("shareurl", "shareurl");
		moemntsMap.put("msgtype", "msgtype");
		moemntsMap.put("footnote", "footnote");
		moemntsMap.put("text", "text");
		moemntsMap.put("picList", "picList");
		moemntsMap.put("laudList", "laudList");
		moemntsMap.put("cloudusernumber", "cloudusernumber");
		return moemntsMap;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);

		// A new matcher is made per call. The "/#" pattern accepts only a numeric last segment, so
		// a path like albummoments/abc does not match.
		UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(authority, PATH, ALBUM_MONMENTS);
		sUriMatcher.addURI(authority, PATH + "/#", ALBUM_MONMENTS_ID);

		return sUriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_MOMENTS_ALBUM";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		if (matchType != ALBUM_MONMENTS) {
			return false;
		}
		return true;
	}
	
	/**
	 * Private to this class, so the album URI is cached apart from the one in MomentsDataAdapter
	 * even though the field names match.
	 */
	private static AtomicReference<Uri> reference = new AtomicReference<Uri>();

	@Override
	public Uri getContentUri(Context context) {
		Uri data = reference.get();
		if (data == null) {
			synchronized (reference) {
				data = reference.get();
				if (data == null) {
					String authority = getAuthority(context);
					String contentUri = "content://" + authority + "/" + PATH;
					data = Uri.parse(contentUri);
					reference.set(data);
				}
			}
		}
		return data;
	}
	
}
