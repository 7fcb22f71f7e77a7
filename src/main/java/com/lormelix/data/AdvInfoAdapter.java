/*
 * Describes the TB_ADV_DOWNLOAD table to DataAdapter: its path "advinfo" under the authority from
 * getAuthority, a UriMatcher that tells the collection Uri from a numeric item Uri, the allowed
 * column names and the content Uri. The projection map, built once at class load, maps each column
 * name to itself. Inserts are accepted only on the collection Uri, and the content Uri is built
 * once and shared by all instances.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * advInfo数据表
 */
public class AdvInfoAdapter extends DataAdapter {
	static final String PATH = "advinfo";
    static final int ADVINFOS = 1;
    static final int ADVINFO_ID = 2;
    /**
     * Cached content Uri shared by every instance; the authority from the first caller's context
     * is the one kept.
     */
    private static AtomicReference<Uri> advinfoReference = new AtomicReference<Uri>();
    static Map<String, String> createColumnItemsProjectionMap() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("adtxt", "adtxt");
        map.put("advid", "advid");
        map.put("clickAction", "clickAction");
        map.put("clickurl", "clickurl");
        map.put("endtime", "endtime");
        map.put("image", "image");
        map.put("myindex", "myindex");
        map.put("ring", "ring");
        map.put("tyle", "tyle");
        map.put("updatetime", "updatetime");
        map.put("video", "video");
        
        map.put("imagefilename", "imagefilename");
        map.put("videofilename", "videofilename");
        map.put("ringfilename", "ringfilename");
        
        map.put("name", "name");
        
        map.put("daySegments", "daySegments");
        map.put("categorynumber1", "categorynumber1");
        map.put("category2", "category2");
        map.put("category3", "category3");
        map.put("regions", "regions");
        map.put("provinces", "provinces");
        map.put("cities", "cities");
        
        map.put("shareimage", "shareimage");
        map.put("maxshow", "maxshow");
        map.put("activitydescription", "activitydescription");
        return map;
    }
    private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

    @Override
    protected UriMatcher getUriMatcher(Context context) {
        final String authority = getAuthority(context);
        // A new matcher is built on every call, so each isInsertable check rebuilds it.
        UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(authority, PATH, ADVINFOS);
        sUriMatcher.addURI(authority, PATH + "/#", ADVINFO_ID);
        return sUriMatcher;
    }

	@Override
	public String getTableName() {
		return "TB_ADV_DOWNLOAD";
	}
	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}
	
	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher sUriMatcher = getUriMatcher(context);
		int matchType = sUriMatcher.match(uri);
		// Example: .../advinfo matches ADVINFOS and is insertable, while .../advinfo/7 matches
		// ADVINFO_ID and is rejected.
		return (matchType == ADVINFOS) ;
	}
	@Override
	public Uri getContentUri(Context context) {
		Uri advinfoUri = advinfoReference.get();
		if (advinfoUri == null) {
			// Re-reading inside the lock lets only the first thread that finds the cache empty
			// parse and store the Uri.
			synchronized (advinfoReference) {
				advinfoUri = advinfoReference.get();
		        if(advinfoUri == null){
		        	final String authority = getAuthority(context);
		        	advinfoUri = Uri.parse("content://" + authority + "/"+ PATH);
		            advinfoReference.set(advinfoUri);
		        }
			}
		}
		
		return advinfoUri;
	}
}
