package com.lormelix.publicnumber.data;

import android.content.Context;
import android.net.Uri;

import com.lormelix.contacts.XMPPMessageCountDataAdapter;

/**
 * The total unread count summed over TB_PUBLIC_NUMBER_IMCONTACTMSG: XMPPMessageCountDataAdapter
 * over the public-account table, under its own path.
 */
public class PublicXMPPMessageCountDataAdapter extends XMPPMessageCountDataAdapter {
	final static String PATH = "publicnumberimmsgcount";

	@Override
	public String getTableName() {
		return "TB_PUBLIC_NUMBER_IMCONTACTMSG";
	}

	@Override
	public Uri getContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PATH);
	}
}
