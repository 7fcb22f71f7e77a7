package com.lormelix.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The build's market channel code, sent to the servers as "marketid", and the start of partner
 * apps.
 */
public class CloudContextUtils {
	/** Manifest meta-data that may name the channel of a market build. */
	private static final String CHANNEL_META_DATA = "EZYCLOUD_CHANNEL";
	/** The app's own market (MarketUtils: 201 = taldazo). */
	private static final String DEFAULT_CHANNEL_CODE = "201";
	/** Extra carrying the user's account JSON to a partner app. */
	private static final String EXTRA_ACCOUNT_DATA = "accountData";

	public static String getEzyCloudChannelCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(CHANNEL_META_DATA) != null) {
				return String.valueOf(metaData.get(CHANNEL_META_DATA));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// falls back to the default channel
		}
		return DEFAULT_CHANNEL_CODE;
	}

	/** Starts another installed app's activity, handing it the user's account data. */
	public static void startApp(Context context, String packageName, String className, String accountData) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		intent.putExtra(EXTRA_ACCOUNT_DATA, accountData);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
