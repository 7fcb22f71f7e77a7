package com.lormelix.publicnumber.data;

import android.content.Context;
import android.net.Uri;

import com.lormelix.contacts.XMPPMessageContactCountDataAdapter;

/**
 * The number of rows in TB_PUBLIC_NUMBER_IMCONTACTMSG: XMPPMessageContactCountDataAdapter over
 * the public-account table, under its own path.
 */
public class PublicXMPPMessageContactCountDataAdapter extends XMPPMessageContactCountDataAdapter {
	final static String PATH = "publicnumberimmsgcontactcount";

	@Override
	public String getTableName() {
		return "TB_PUBLIC_NUMBER_IMCONTACTMSG";
	}

	@Override
	public Uri getContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PATH);
	}
}
