/*
 * Runs MobileAreaDBReader.initMobileAreaData on the IntentService worker thread for each intent
 * received, ignoring the intent's contents.
 */
package com.lormelix.service;

import android.app.IntentService;
import android.content.Intent;

public class TaldaZoIntentService extends IntentService {
	private static final String TAG = "TaldaZoIntentService";
	
	public TaldaZoIntentService() {
		super(TAG);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		updateMobileDb();
	}
	
	private void updateMobileDb() {
		com.lormelix.data.MobileAreaDBReader.initMobileAreaData(this);
	}
	
}
