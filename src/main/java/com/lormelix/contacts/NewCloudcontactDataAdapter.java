/*
 * Describes the new-cloud-contact table, TB_MOMENTS_NEWCONATCT, to the shared ContactDataAdapter
 * provider layer. It lists the columns a query may project, builds a matcher for the
 * "newcloudcontacts" collection and its numeric-id rows, and caches the content URI after building
 * it once from the inherited getAuthority. Inserts are accepted only on the collection URI. The
 * projection map covers contact identity, display, messaging, profile, and social fields, each
 * mapped to itself.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class NewCloudcontactDataAdapter extends ContactDataAdapter {
	
	static final String PATH = "newcloudcontacts";
	
	/**
	 * 1 marks the collection path and 2 the collection path followed by a numeric id.
	 */
	static final int CLOUDCONTACTS = 1;
	static final int CLOUDCONTACT_ID = 2;
	
	/**
	 * Filled once when the class loads, then returned unchanged by getColumItemProjectionMap.
	 */
	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();
		
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> contactsMap = new HashMap<String, String>();
		contactsMap.put("_id", "_id");
		contactsMap.put("cloudusernumber", "cloudusernumber");
		contactsMap.put("user_id", "user_id");
		contactsMap.put("username", "username");
		contactsMap.put("lookupkey", "lookupkey");
		contactsMap.put("CONTACTID", "CONTACTID");
		contactsMap.put("spellchar", "spellchar");
		contactsMap.put("phone", "phone");
		// Putting CONTACTID a second time replaces the first entry with the same value, so the map
		// holds a single CONTACTID mapping.
		contactsMap.put("CONTACTID", "CONTACTID");
		contactsMap.put("portraiturl", "portraiturl");
		contactsMap.put("LASTMESSAGE", "LASTMESSAGE");
		contactsMap.put("LASTCHATTIME", "LASTCHATTIME");
		contactsMap.put("UNREADMESSAGECOUNT", "UNREADMESSAGECOUNT");
		contactsMap.put("IDENTITY", "IDENTITY");
		contactsMap.put("potraitthumbnailurl", "potraitthumbnailurl");
		contactsMap.put("gender", "gender");
		contactsMap.put("birthday", "birthday");
		contactsMap.put("email", "email");
		contactsMap.put("qq", "qq");	
		
		contactsMap.put("weibo", "weibo");
		contactsMap.put("note", "note");
		contactsMap.put("regions", "regions");
		contactsMap.put("facebook", "facebook");
		contactsMap.put("twitter", "twitter");
		contactsMap.put("viplevel", "viplevel");
		contactsMap.put("remark", "remark");
		contactsMap.put("isezycloud", "isezycloud");
		return contactsMap;
	}
	
	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);

		// Each call builds a new matcher. Any URI other than the two patterns yields NO_MATCH.
		UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(authority, PATH, CLOUDCONTACTS);
		sUriMatcher.addURI(authority, PATH + "/#", CLOUDCONTACT_ID);

		return sUriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_MOMENTS_NEWCONATCT";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher uriMatcher = getUriMatcher(context);
		int matchType = uriMatcher.match(uri);
		if (matchType != CLOUDCONTACTS) {
			return false;
		}
		return true;
	}
	
	/**
	 * Static, so all instances share one cached URI for this table.
	 */
	private static AtomicReference<Uri> contactReference = new AtomicReference<Uri>();

	@Override
	public Uri getContentUri(Context context) {
		Uri data = contactReference.get();
		if (data == null) {
			synchronized (contactReference) {
				data = contactReference.get();
				if (data == null) {
					String authority = getAuthority(context);
					String contentUri = "content://" + authority + "/" + PATH;
					data = Uri.parse(contentUri);
					contactReference.set(data);
				}
			}
		}
		return data;
	}
	
}
