/*
 * Background lookup that labels a TextView with a display name for a phone number. doInBackground
 * takes the number from params[0], looks up a cloud contact name for the logged-in user, and
 * appends the area from MobileAreaDBReader in parentheses. onPostExecute then sets both the text
 * and the tag of the view, but only when a result exists.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.data.MobileAreaDBReader;
import com.lormelix.user.LoginUserManager;

public class ContactAsyncTask extends AsyncTask<String, Void, String> {
	private final TextView tvContact;
	private final Context context;

	public ContactAsyncTask(final Context context, final TextView tv) {
		super();
		this.context = context;
		this.tvContact = tv;
	}

	@Override
	protected String doInBackground(final String... params) {
		String phoneNumber = params[0];
		String name = null;
		// A failed name lookup is only printed and leaves name null, so the area step still runs.
		try {
			name = CloudContactManager.findUserNameByPhoneNumber(
					this.context,
					phoneNumber,
					LoginUserManager
							.getLoginedUserId(new AndroidConfiguration(
									this.context)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String area = MobileAreaDBReader.getMobileCodeArea(context, phoneNumber);
		// Number "13800" with no name and area "Shanghai" gives "13800(Shanghai)". With no area,
		// the name is returned unchanged, possibly null, and then the view is left untouched.
		if (area != null) {
			if (name == null) {
				name = phoneNumber + "(" + area + ")";
			} else {
				name = name + "(" + area + ")";
			}
		}
		return name;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			try {
				tvContact.setText(result);
				tvContact.setTag(result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
