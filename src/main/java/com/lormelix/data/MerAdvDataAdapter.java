package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 工商户广告
 */
public class MerAdvDataAdapter extends DataAdapter {
	
	/**
	 * Path segment shared by the matcher and the content URI.
	 */
	static final String PATH = "meradv";

	static final int USERS = 1;
	static final int USER_ID = 2;
	
	public static final String[] MER_ADV_PRONJN = new String[] {
		"_id",
		"id",
        "pic",
        "href"
	};
	
	private static AtomicReference<Uri> conferenceMerAdvReference = new AtomicReference<Uri>();
	
	private static Map<String, String> merAdvProjectionMap = createNumberColumnItemsProjectionMap();
	
	/**
	 * Identity map whose keys match MER_ADV_PRONJN.
	 */
	static Map<String, String> createNumberColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("id", "id");
		map.put("pic", "pic");
		map.put("href", "href");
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
		return "MER_ADVERTISE";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return merAdvProjectionMap;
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
		// Built once from the first caller's authority and reused afterwards. The recheck inside
		// the lock keeps a single instance.
		Uri uri = conferenceMerAdvReference.get();
		if (uri == null) {
			synchronized (conferenceMerAdvReference) {
				uri = conferenceMerAdvReference.get();
				if (uri == null) {
					uri = Uri.parse("content://" + getAuthority(context) + "/" + PATH);
					conferenceMerAdvReference.set(uri);
				}
			}
		}
		
		return uri;
	}

}
