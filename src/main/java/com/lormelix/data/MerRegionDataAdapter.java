package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 工商户地区
 */
public class MerRegionDataAdapter extends DataAdapter {
	
	/**
	 * Path segment shared by the matcher and the content URI.
	 */
	static final String PATH = "merchantreginal";

	static final int USERS = 1;
	static final int USER_ID = 2;
	
	public static final String[] TAB_ADREGINA_PRONJN = new String[] {
        "_id",
        "code",
        "name",
        "secondnodes"
	};
	
	private static AtomicReference<Uri> conferenceAdAdReginaReference = new AtomicReference<Uri>();
	
	private static Map<String, String> AdAdReginalProjectionMap = createNumberColumnItemsProjectionMap();
	
	/**
	 * Identity map whose keys match TAB_ADREGINA_PRONJN in this class.
	 */
	static Map<String, String> createNumberColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("code", "code");
		map.put("name", "name");
		map.put("secondnodes", "secondnodes");
		return map;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String contentPath = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(contentPath, PATH, MerRegionDataAdapter.USERS);
		matcher.addURI(contentPath, PATH + "/#", MerRegionDataAdapter.USER_ID);
		return matcher;
	}
	  
	@Override
	public String getTableName() {
		return "MER_REGION";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return AdAdReginalProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = this.getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		
		if (matchType == MerRegionDataAdapter.USERS) {
			return true;
		}
		return false;
	}
	
	@Override
	public Uri getContentUri(Context context) {
		// Cached after first use with the first context's authority. The recheck under the lock
		// means only one thread sets it.
		Uri uri = conferenceAdAdReginaReference.get();
		if (uri == null) {
			synchronized (conferenceAdAdReginaReference) {
				uri = conferenceAdAdReginaReference.get();
				if (uri == null) {
					uri = Uri.parse("content://" + getAuthority(context) + "/" + PATH);
					conferenceAdAdReginaReference.set(uri);
				}
			}
		}
		return uri;
	}

}
