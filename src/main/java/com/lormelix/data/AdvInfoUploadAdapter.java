/*
 * Describes the TB_ADV_UPLOAD table to DataAdapter the same way AdvInfoAdapter does, under the
 * path "advuploadinfo". It supplies a matcher for the collection and numeric item Uris, an
 * identity projection map of its six columns, inserts only on the collection Uri, and a content
 * Uri built on first use.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AdvInfoUploadAdapter extends DataAdapter {
    static final String PATH = "advuploadinfo";
    static final int ADVUPLOADINFOS = 1;
    static final int ADVUPLOADINFO_ID = 2;
    /**
     * Holds the content Uri once built; it is shared across instances, so the first caller's
     * authority is the one kept.
     */
    private static AtomicReference<Uri> advInfoUploadReference = new AtomicReference<Uri>();
    static Map<String, String> createColumnItemsProjectionMap() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("adid", "adid");
        map.put("clicknum", "clicknum");
        map.put("shownum", "shownum");
        map.put("status", "status");
        map.put("time", "time");
        return map;
    }
    private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
   
    @Override
    protected UriMatcher getUriMatcher(Context context) {
        final String authority = getAuthority(context);
        UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(authority, PATH, ADVUPLOADINFOS);
        sUriMatcher.addURI(authority, PATH + "/#", ADVUPLOADINFO_ID);
        return sUriMatcher;
    }

    @Override
    public String getTableName() {
        return "TB_ADV_UPLOAD";
    }
    @Override
    protected Map<String, String> getColumItemProjectionMap() {
        return sColumnItemsProjectionMap;
    }
    
    @Override
    protected boolean isInsertable(Context context, Uri uri) {
        // Builds a fresh matcher for each check; only the bare collection Uri, not one ending in a
        // numeric id, is insertable.
        UriMatcher sUriMatcher = getUriMatcher(context);
        int matchType = sUriMatcher.match(uri);
        return (matchType == ADVUPLOADINFOS) ;
    }
    @Override
    public Uri getContentUri(Context context) {
        Uri advUploadInfoUri = advInfoUploadReference.get();
        if (advUploadInfoUri == null) {
            // The second read under the lock stops two threads from both building and setting the
            // Uri.
            synchronized (advInfoUploadReference) {
                advUploadInfoUri = advInfoUploadReference.get();
		        if(advUploadInfoUri == null){
		        	final String authority = getAuthority(context);
		        	advUploadInfoUri = Uri.parse("content://"+authority+"/"+ PATH);
		            advInfoUploadReference.set(advUploadInfoUri);
		        }
			}
		}
        return advUploadInfoUri;
    }
}
