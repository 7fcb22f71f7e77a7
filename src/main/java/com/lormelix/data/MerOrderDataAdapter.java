package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 工商户订单列表
 */
public class MerOrderDataAdapter extends DataAdapter {
	
	/**
	 * Path segment shared by the matcher and the content URI.
	 */
	static final String PATH = "meradorder";

	static final int USERS = 1;
	static final int USER_ID = 2;
	
	public static final String[] TAB_ADREGINA_PRONJN = new String[] {
        "_id",
        "code",
        "name"
	};
	
	private static AtomicReference<Uri> conferenceMerAdOrderReference = new AtomicReference<Uri>();
	
	private static Map<String, String> merAdOrderProjectionMap = createNumberColumnItemsProjectionMap();
	
	/**
	 * Identity map; its keys are the three columns listed in TAB_ADREGINA_PRONJN above.
	 */
	static Map<String, String> createNumberColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("code", "code");
		map.put("name", "name");
		return map;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String contentPath = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(contentPath, PATH, MerOrderDataAdapter.USERS);
		matcher.addURI(contentPath, PATH + "/#", MerOrderDataAdapter.USER_ID);
		return matcher;
	}
	  
	@Override
	public String getTableName() {
		return "MER_ORDERLIST";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return merAdOrderProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = this.getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		
		if (matchType == MerOrderDataAdapter.USERS) {
			return true;
		}
		return false;
	}
	
	@Override
	public Uri getContentUri(Context context) {
		// Lazily built from the first context's authority and kept for the process. The second
		// read under the lock prevents a duplicate set.
		Uri uri = conferenceMerAdOrderReference.get();
		if (uri == null) {
			synchronized (conferenceMerAdOrderReference) {
				uri = conferenceMerAdOrderReference.get();
				if (uri == null) {
					uri = Uri.parse("content://" + getAuthority(context) + "/" + PATH);
					conferenceMerAdOrderReference.set(uri);
				}
			}
		}
		return uri;
	}

}
