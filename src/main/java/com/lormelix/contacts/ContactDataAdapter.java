/*
 * Base for the contact adapters; it sets their authority to the string resource
 * R.id.authority_contact, read from the given Context on every call.
 */
package com.lormelix.contacts;

import android.content.Context;

import com.lormelix.R;
import com.lormelix.data.DataAdapter;

public abstract class ContactDataAdapter extends DataAdapter {

	@Override
	public String getAuthority(Context context) {
		return context.getString(R.id.authority_contact);
	}
}
