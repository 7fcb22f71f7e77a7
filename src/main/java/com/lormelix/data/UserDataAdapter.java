/*
 * Configures the generic DataAdapter for the TB_USER table. A URI matcher routes the "users"
 * collection path and "users/<number>" item paths to two codes, the projection map exposes _id,
 * CODE and USERDATA under their own names, and inserts are allowed only on the collection path.
 * The content URI is built once and cached in a static AtomicReference shared by all instances.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UserDataAdapter extends DataAdapter{

    	// Path.
    static final String PATH = "users";
    
	static final int USERS = 1;
	static final int USER_ID = 2;

	/**
	 * Built once when the class loads and shared by every instance; each exposed column maps to
	 * itself.
	 */
	private static Map<String, String> sCallLogColumnItemsProjectionMap = createNumberColumnItemsProjectionMap();
    private static AtomicReference<Uri> conferenceNumberReference = new AtomicReference<Uri>();
	
	 /**
     * The projection map for user columns.
     * 
     * @return the map.
     */
    static Map<String, String> createNumberColumnItemsProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<String, String>();

        projectionMap.put("_id", "_id");
        
        projectionMap.put("CODE", "CODE");
        projectionMap.put("USERDATA", "USERDATA");

        return projectionMap;
    }
	
    /**
     * Constructs the UriMatcher.
     * 
     * @param context the context associated with the UriMatcher.
     * @return the matcher.
     */
	@Override
	protected UriMatcher getUriMatcher(Context context) {
        // The matcher is rebuilt on every call, including each isInsertable check.
        final String authority = getAuthority(context);
    	final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    	
    	uriMatcher.addURI(authority, PATH, USERS);
    	// "#" matches one numeric segment, so "users/42" maps to USER_ID while "users" maps to
    	// USERS.
    	uriMatcher.addURI(authority, PATH + "/#", USER_ID);
    	
    	return uriMatcher;
   	}
	
	@Override
	public String getTableName() {
		return "TB_USER";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sCallLogColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
        final UriMatcher uriMatcher = getUriMatcher(context);
    	final int matchType = uriMatcher.match(uri);
    
    	// Only the collection path accepts inserts; "users/42" or an unmatched URI returns false.
    	return matchType == USERS;
	}
	
	@Override
	public Uri getContentUri(Context context) {
        Uri uri = conferenceNumberReference.get();
        
        if (uri == null) {
            synchronized (conferenceNumberReference) {
                uri = conferenceNumberReference.get();
                
                if (uri == null) {
                    final String authority = getAuthority(context);
                    uri = Uri.parse("content://" + authority + "/" + PATH);
                    conferenceNumberReference.set(uri);
                }
            }
        }
        
        return uri;
    }
}
