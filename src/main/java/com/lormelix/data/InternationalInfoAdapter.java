/*
 * Describes the international code table to the DataAdapter base. It supplies the table name, a
 * content authority read from resources, the URI patterns it matches and a content URI built on
 * first use. Inserts through this adapter are refused.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.lormelix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class InternationalInfoAdapter extends DataAdapter {
	final String TABLE_NAME = "international_code";
	final static String PATH = "international_code";

	/**
	 * The field is static, so the URI built from the first context is shared by every instance for
	 * the life of the process.
	 */
	static private AtomicReference<Uri> interReference = new AtomicReference<Uri>();

	private static Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

	static Map<String, String> createColumnItemsProjectionMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("cnName", "cnName");
		map.put("enName", "enName");
		map.put("twName", "twName");
		map.put("esName", "esName");
		map.put("en_first", "en_first");
		map.put("code", "code");
		map.put("abbreviation", "abbreviation");
		map.put("first_abb", "first_abb");
		map.put("full_pinyin", "full_pinyin");
		return map;
	}

	static final int INTERNATIONALINFO = 1;
	static final int INTERNATIONALINFO_ID = 2;

	@Override
	public String getAuthority(Context ctx) {
		return ctx.getString(R.id.authority_international);
	}

	@Override
	protected UriMatcher getUriMatcher(Context ctx) {
		String authority = getAuthority(ctx);
		// Code 1 matches the table path itself. Code 2 matches the path followed by a numeric row
		// id, for example "international_code/5".
		UriMatcher um = new UriMatcher(UriMatcher.NO_MATCH);
		um.addURI(authority, PATH, INTERNATIONALINFO);
		um.addURI(authority, PATH + "/#", INTERNATIONALINFO_ID);
		return um;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return null;
	}

	@Override
	public Uri getContentUri(Context ctx) {
		Uri contentUri = this.interReference.get();
		if (contentUri == null) {
			synchronized (this.interReference) {
				contentUri = this.interReference.get();
				if (contentUri == null) {
					String authority = getAuthority(ctx);
					contentUri = Uri.parse("content://" + authority + "/"
							+ PATH);
					this.interReference.set(contentUri);

				}
			}
		}
		return contentUri;
	}

	@Override
	protected boolean isInsertable(Context ctx, Uri uri) {
		return false;
	}
}
