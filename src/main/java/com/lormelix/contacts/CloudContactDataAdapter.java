/*
 * Data adapter for cloud-contact rows in table TB_COULDCALL, under path cloudcontacts of the
 * contact authority. It matches the list URI against a numeric-id URI, allows inserts only on the
 * list URI, and exposes a static projection map. Its content URI is built once and cached in a
 * static field. ContactAuthorityManager.getContactContentUri obtains its URI through this class.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lormelix.contacts.CloudContact.CloudContactColumnItems;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class CloudContactDataAdapter extends ContactDataAdapter {

	static final String PATH = "cloudcontacts";

	static final int CLOUDCONTACTS = 1;

	static final int CLOUDCONTACT_ID = 2;

	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	private static AtomicReference<Uri> contactReference = new AtomicReference<Uri>();

	/**
	 * Wider than the block-list map: it adds cloud number, lookup key, contact id, spell char,
	 * last message, chat time, unread count, identity and more profile columns. CONTACTID is put
	 * twice with the same value, and the second put replaces the first, so the map keeps one
	 * entry. A column must be listed here to appear in this adapter's projection map.
	 */
	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap();
		map.put(BaseColumns._ID, BaseColumns._ID);
		map.put(CloudContactColumnItems.CLOUDUSERNUMBER,
				CloudContactColumnItems.CLOUDUSERNUMBER);
		map.put(CloudContactColumnItems.USER_ID,
				CloudContactColumnItems.USER_ID);
		map.put(CloudContactColumnItems.USER_NAME,
				CloudContactColumnItems.USER_NAME);
		map.put(CloudContactColumnItems.LOOPUPKEY,
				CloudContactColumnItems.LOOPUPKEY);
		map.put(CloudContactColumnItems.CONTACTID,
				CloudContactColumnItems.CONTACTID);
		map.put(CloudContactColumnItems.SPELLCHAR,
				CloudContactColumnItems.SPELLCHAR);
		map.put(CloudContactColumnItems.USER_PHONE,
				CloudContactColumnItems.USER_PHONE);
		map.put(CloudContactColumnItems.CONTACTID,
				CloudContactColumnItems.CONTACTID);
		map.put("portraiturl", "portraiturl");
		map.put(CloudContactColumnItems.LASTMESSAGE,
				CloudContactColumnItems.LASTMESSAGE);
		map.put(CloudContactColumnItems.LASTCHATTIME,
				CloudContactColumnItems.LASTCHATTIME);
		map.put(CloudContactColumnItems.UNREADMESSAGECOUNT,
				CloudContactColumnItems.UNREADMESSAGECOUNT);
		map.put(CloudContactColumnItems.IDENTITY,
				CloudContactColumnItems.IDENTITY);
		map.put("potraitthumbnailurl", "potraitthumbnailurl");
		map.put("gender", "gender");
		map.put("birthday", "birthday");
		map.put("email", "email");
		map.put("qq", "qq");
		map.put("weibo", "weibo");
		map.put("note", "note");
		map.put("regions", "regions");
		map.put("facebook", "facebook");
		map.put("twitter", "twitter");
		map.put("viplevel", "viplevel");
		map.put(CloudContactColumnItems.REMARK,
				CloudContactColumnItems.REMARK);
		return map;
	}

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(authority, PATH, CLOUDCONTACTS);
		matcher.addURI(authority, PATH + "/#", CLOUDCONTACT_ID);
		return matcher;
	}

	@Override
	public String getTableName() {
		return "TB_COULDCALL";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri) {
		UriMatcher matcher = getUriMatcher(context);
		int type = matcher.match(uri);
		return (type == CLOUDCONTACTS);
	}

	@Override
	public Uri getContentUri(Context context) {
		// Double-checked caching in a static reference shared by every instance. AtomicReference
		// get and set have volatile semantics, so a URI set by one thread is seen by others. The
		// authority of the first Context passed in stays fixed for all later calls.
		Uri uri = contactReference.get();
		if (uri == null) {
			synchronized (contactReference) {
				uri = contactReference.get();
				if (uri == null) {
					String authority = getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					contactReference.set(uri);
				}
			}
		}
		return uri;
	}
}
