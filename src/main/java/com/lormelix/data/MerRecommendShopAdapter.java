package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 工商户推荐商家
 */
public class MerRecommendShopAdapter extends DataAdapter {
	
	/**
	 * Path segment shared by the matcher and the content URI.
	 */
	static final String PATH = "merrecshop";

	static final int USERS = 1;
	static final int USER_ID = 2;
	
	public static final String[] MER_RECO_SHOP_PRONJN = new String[] {
		"_id",
		"id",
		"shopname",
        "pic",
        "feedback",
        "address"
	};
	
	private static AtomicReference<Uri> conferenceMerRecShopReference = new AtomicReference<Uri>();
	
	private static Map<String, String> merRecShopProjectionMap = createNumberColumnItemsProjectionMap();
	
	/**
	 * Identity map; its keys mirror MER_RECO_SHOP_PRONJN, so a column added to one list belongs in
	 * the other.
	 */
	static Map<String, String> createNumberColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("id", "id");
		map.put("shopname", "shopname");
		map.put("pic", "pic");
		map.put("feedback", "feedback");
		map.put("address", "address");
		return map;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String contentPath = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(contentPath, PATH, USERS);
		matcher.addURI(contentPath, PATH + "/#", USER_ID);
		return matcher;
	}

	@Override
	public String getTableName() {
		return "MER_RECOMMEND";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return merRecShopProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = this.getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		
		if (matchType == USERS) {
			return true;
		}
		return false;
	}

	@Override
	public Uri getContentUri(Context context) {
		// Built once from the first context's authority, and later contexts reuse it. The check
		// under the lock keeps one value.
		Uri uri = conferenceMerRecShopReference.get();
		if (uri == null) {
			synchronized (conferenceMerRecShopReference) {
				uri = conferenceMerRecShopReference.get();
				if (uri == null) {
					uri = Uri.parse("content://" + getAuthority(context) + "/" + PATH);
					conferenceMerRecShopReference.set(uri);
				}
			}
		}
		
		return uri;
	}

}
