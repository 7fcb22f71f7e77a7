/*
 * Background task built with a context, a share type and a user number; its doInBackground returns
 * null, so callers receive no content from it.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;

public class GetShareContentTask extends AsyncTask<Void, Void, String> {
	private final Context mContext;
	private String type;
	private String userNumber;

	public GetShareContentTask(Context context, String type, String userNumber) {
		mContext = context;
		this.type = type;
		this.userNumber = userNumber;
	}

	@Override
	protected String doInBackground(Void... params) {
		return null;
	}
}
