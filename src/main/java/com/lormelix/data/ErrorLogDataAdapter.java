/*
 * Describes the TB_ERROR table to the content-provider layer: its three columns, which URIs
 * address the whole table or a single row, and that inserts go only to the collection URI. The
 * projection map and the content URI are static, so every instance shares them.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.lormelix.data.ErrorLog.ErrorLogColumnItems;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ErrorLogDataAdapter extends DataAdapter {
	
	static final int ERRORLOGS = 1;
	static final int ERRORLOG_ID = 2;
	static final String PATH = "errorlog";
	private static AtomicReference<Uri> errorLogReference = new AtomicReference<Uri>();
	
	/**
	 * Built once at class load; each column maps to itself, so requested names reach the query
	 * unchanged.
	 */
	private static Map<String, String> sCallLogColumnItemsProjectionMap = createColumnItemsProjectionMap();
	
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> errorLogItemsProjectionMap = new HashMap<String, String>();
		errorLogItemsProjectionMap.put(ErrorLogColumnItems._ID, ErrorLogColumnItems._ID);
		errorLogItemsProjectionMap.put(ErrorLogColumnItems.ERROR_DESC, ErrorLogColumnItems.ERROR_DESC);
		errorLogItemsProjectionMap.put(ErrorLogColumnItems.TIME_STAMP, ErrorLogColumnItems.TIME_STAMP);
		
		return errorLogItemsProjectionMap;
	}
	
	/**
	 * Built anew on each call. "errorlogs" and the content URI path are the collection and
	 * "errorlogs/<number>" a single row; anything else is NO_MATCH.
	 */
	@Override
	protected UriMatcher getUriMatcher(Context context) {
	  String authority = getAuthority(context);
	
	  UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	  uriMatcher.addURI(authority, "errorlogs", ERRORLOGS);
	  uriMatcher.addURI(authority, PATH, ERRORLOGS);
	  uriMatcher.addURI(authority, "errorlogs/#", ERRORLOG_ID);
	
	  return uriMatcher;
	}
	
	@Override
	public String getTableName() {
	  return "TB_ERROR";
	}
	
	@Override
	protected Map<String, String> getColumItemProjectionMap() {
	  return sCallLogColumnItemsProjectionMap;
	}
	
	@Override
	protected boolean isInsertable(Context context, Uri uri) {
	  // A fresh matcher is built for each check; a URI ending in a row number matches ERRORLOG_ID
	  // and is refused.
	  UriMatcher uriMatcher = getUriMatcher(context);
	  int matchType = uriMatcher.match(uri);
	
	  return matchType == ERRORLOGS;
	}
	
	@Override
	public Uri getContentUri(Context context) {
	    Uri notesUri = errorLogReference.get();
	    if (notesUri == null) {
	      synchronized (errorLogReference) {
	        notesUri = errorLogReference.get();
	        if (notesUri == null) {
	          String authority = getAuthority(context);
	          notesUri = Uri.parse("content://" + authority + "/" + PATH);
	          errorLogReference.set(notesUri);
	        }
	      }
	    }
	    return notesUri;
	}
}
