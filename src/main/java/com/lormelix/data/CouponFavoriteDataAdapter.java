/*
 * Configures a DataAdapter for coupon favourites stored in table TB_COUPONFAVORITE. Content URIs
 * under the "couponfavorites" path match either the whole table or one row by numeric id, and
 * inserts are accepted only on the whole-table URI. The projection map passes each column name
 * through as itself. The content URI is built from the authority once and cached in a static
 * AtomicReference shared by all instances.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CouponFavoriteDataAdapter extends  DataAdapter {

	static final String PATH = "couponfavorites";

	/**
	 * Codes the matcher returns for the table URI and for a URI with a row id appended.
	 */
	static final int COUPONFAVORITES = 13;
	static final int COUPONFAVORITE_ID = 14;

	private static AtomicReference<Uri> couponFavoriteReference = new AtomicReference<Uri>();
	/**
	 * Each column maps to its own name, so a projection keeps names unchanged.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("COUPON_ID", "COUPON_ID");
		map.put("TYPE_ID", "TYPE_ID");
		map.put("NAME", "NAME");
		map.put("PRICE", "PRICE");
		map.put("DETAIL", "DETAIL");
		map.put("IMAGE_URL", "IMAGE_URL");
		map.put("THUMBNAIL_URL", "THUMBNAIL_URL");
		map.put("VALIDITY", "VALIDITY");
		map.put("CLASSIFY", "CLASSIFY");
		map.put("BRAND", "BRAND");
		map.put("PROVINCE", "PROVINCE");
		map.put("CITY", "CITY");
		map.put("SHOP_ID", "SHOP_ID");
		map.put("LOCAL_IMAGE_FILENAME", "LOCAL_IMAGE_FILENAME");
		map.put("LOCAL_THUMBNAIL_FILENAME", "LOCAL_THUMBNAIL_FILENAME");
		map.put("LASTUPDATETIME", "LASTUPDATETIME");
		map.put("TIME_STAMP", "TIME_STAMP");
		map.put("AVAILABLE", "AVAILABLE");
		map.put("TYPE", "TYPE");
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		final String authority = getAuthority(context);
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, PATH, COUPONFAVORITES);
		// "#" matches only digits: couponfavorites/5 yields COUPONFAVORITE_ID, while
		// couponfavorites/abc yields NO_MATCH (-1).
		matcher.addURI(authority, PATH + "/#", COUPONFAVORITE_ID);
		return matcher;
	}

	@Override
	public String getTableName() {
		return "TB_COUPONFAVORITE";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		// Rebuilds the matcher on each call; a URI with a row id returns false, so rows are
		// inserted only into the table URI.
		UriMatcher matcher = getUriMatcher(context);
		return matcher.match(uri) == COUPONFAVORITES;
	}

	@Override
	public Uri getContentUri(Context context) {
		// Double-checked caching: the lock-free read serves later calls, and the second read
		// inside the lock stops two threads from both building the URI. The context is used only
		// on the first build, so the first authority is kept for good.
		Uri uri = couponFavoriteReference.get();
		if (uri == null) {
			synchronized (couponFavoriteReference) {
				uri = couponFavoriteReference.get();
				if (uri == null) {
					final String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					couponFavoriteReference.set(uri);
				}
			}
		}
		return uri;
	}

}
