/*
 * Describes the user-info table to the provider layer: its table name, the URI patterns it answers
 * to, which of them accept inserts, and a projection map that exposes each column under its own
 * name. The content URI is built once per process from the authority and cached in a static
 * reference shared by every instance.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UserInfoDataAdapter extends DataAdapter{
	static final int USERINFOS = 1;
	static final int USERINFO_ID = 2;

	static final String PATH = "userinfos";

	private static AtomicReference<Uri> userinfoReference = new AtomicReference<Uri>();

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		String authority = this.getAuthority(context);

		UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, PATH, USERINFOS);
		uriMatcher.addURI(authority, PATH + "/#", USERINFO_ID);

		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_USERINFO";
	}

	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> columnItemsProjectionMap=new HashMap<String, String>();

		columnItemsProjectionMap.put("_id", "_id");
		columnItemsProjectionMap.put("phonenum", "phonenum");
		columnItemsProjectionMap.put("name", "name");
		columnItemsProjectionMap.put("nickname", "nickname");
		columnItemsProjectionMap.put("gender", "gender");
		columnItemsProjectionMap.put("birthday", "birthday");
		columnItemsProjectionMap.put("email", "email");
		columnItemsProjectionMap.put("qq", "qq");
		columnItemsProjectionMap.put("weibo", "weibo");
		columnItemsProjectionMap.put("portraiturl", "portraiturl");
		columnItemsProjectionMap.put("potraitthumbnailurl", "potraitthumbnailurl");
		columnItemsProjectionMap.put("viplevel", "viplevel");
		columnItemsProjectionMap.put("hotappnumber", "hotappnumber");
		columnItemsProjectionMap.put("facebook", "facebook");
		columnItemsProjectionMap.put("twitter", "twitter");
		columnItemsProjectionMap.put("note", "note");
		columnItemsProjectionMap.put("regions", "regions");

		return columnItemsProjectionMap;
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return sColumnItemsProjectionMap;
	}

	@Override
	protected boolean isInsertable(Context context, Uri uri){
		// A fresh matcher is built on each call. Inserts are allowed only on the collection URI,
		// so a single-row URI or an unmatched one gives false.
		UriMatcher uriMatcher=getUriMatcher(context);

		int matchType=uriMatcher.match(uri);

		return matchType == USERINFOS;
	}

	@Override
	public Uri getContentUri(Context context) {
		// Double-checked lazy initialisation: the lock is taken only while the cache is empty, and
		// the second get stops two threads from both building the URI. The authority from the
		// first caller's context is the one that stays cached.
		Uri uri = this.userinfoReference.get();
		if(uri == null){
			synchronized(this.userinfoReference){
				uri = this.userinfoReference.get();
				if(uri == null){
					String authority = this.getAuthority(context);
					uri = Uri.parse("content://" + authority + "/" + PATH);
					this.userinfoReference.set(uri);
				}
			}
		}

		return uri;
	}
}
