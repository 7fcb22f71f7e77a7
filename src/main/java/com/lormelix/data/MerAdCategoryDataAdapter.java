package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 工商户分类
 */
public class MerAdCategoryDataAdapter extends DataAdapter {
	
	/**
	 * Path segment for this adapter's URIs; both the matcher and the content URI are built from
	 * it.
	 */
	static final String PATH = "merchantgory";

	static final int USERS = 1;
	static final int USER_ID = 2;
	
	public static final String[] TAB_ADTYPE_PRONJN = new String[] {
        "_id",
        "code",
        "name",
        "icon",
        "secondnodes"
	};
	
	private static AtomicReference<Uri> conferenceAdAdTypeReference = new AtomicReference<Uri>();
	
	private static Map<String, String> sAdAdTypeProjectionMap = createNumberColumnItemsProjectionMap();
	
	/**
	 * Identity map: each column name maps to itself, and the keys are the same columns as
	 * TAB_ADTYPE_PRONJN.
	 */
	static Map<String, String> createNumberColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("code", "code");
		map.put("name", "name");
		map.put("icon", "icon");
		map.put("secondnodes", "secondnodes");
		return map;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String contentPath = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(contentPath, PATH, MerAdCategoryDataAdapter.USERS);
		matcher.addURI(contentPath, PATH + "/#", MerAdCategoryDataAdapter.USER_ID);
		return matcher;
	}
	  
	@Override
	public String getTableName() {
		return "MER_TYPE";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sAdAdTypeProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = this.getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		
		if (matchType == MerAdCategoryDataAdapter.USERS) {
			return true;
		}
		return false;
	}
	
	@Override
	public Uri getContentUri(Context context) {
		// Cached per process, so the first context's authority fixes the URI. The second read
		// under the lock stops racing threads from each setting it.
		Uri uri = conferenceAdAdTypeReference.get();
		if (uri == null) {
			synchronized (conferenceAdAdTypeReference) {
				uri = conferenceAdAdTypeReference.get();
				if (uri == null) {
					uri = Uri.parse("content://" + getAuthority(context) + "/" + PATH);
					conferenceAdAdTypeReference.set(uri);
				}
			}
		}
		return uri;
	}

}
