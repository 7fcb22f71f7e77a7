/*
 * Points XMPPMessageLogDataAdapter at the public-account log table and answers three paths with
 * the parent's codes. The projection map is a fresh copy of the parent's, made on each call, so
 * dropping MESSAGECLICKED here leaves the parent's map as it was.
 */
package com.lormelix.publicnumber.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.lormelix.contacts.XMPPMessageLogDataAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Message log adapter over TB_PUBLIC_NUMBER_IMMESSAGELOG: XMPPMessageLogDataAdapter under its own
 * paths, without the MESSAGECLICKED column that table lacks.
 */
public class PublicXMPPMessageLogDataAdapter extends XMPPMessageLogDataAdapter {

	final static String PATH = "publicnumberimmsglogs";

	final static String PATH_MAX = "publicnumberimmsglogmaxs";

	@Override
	protected UriMatcher getUriMatcher(Context context) {
		// The same codes as the parent's matcher (collection 1, item 2, max 3).
		final String authority = getAuthority(context);
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, PATH, 1);
		// publicnumberimmsglogs/7 matches code 2, and a non-numeric last segment matches nothing.
		uriMatcher.addURI(authority, PATH + "/#", 2);
		// The max path takes no id: publicnumberimmsglogmaxs matches code 3, and getMaxContentUri
		// builds exactly this URI.
		uriMatcher.addURI(authority, PATH_MAX, 3);
		return uriMatcher;
	}

	@Override
	public String getTableName() {
		return "TB_PUBLIC_NUMBER_IMMESSAGELOG";
	}

	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		Map<String, String> map = new HashMap<String, String>(super.getColumItemProjectionMap());
		map.remove("MESSAGECLICKED");
		return map;
	}

	@Override
	public Uri getContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PATH);
	}

	@Override
	public Uri getMaxContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PATH_MAX);
	}
}
