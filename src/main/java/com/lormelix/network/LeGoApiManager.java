/*
 * Builds a shop login URL that carries a signed ezyid and the page to open after login.
 */
package com.lormelix.network;

import android.content.Context;
import android.net.Uri;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;

import hk.taldazo.common.util.MD5Util;

public class LeGoApiManager {
	public static String getTargetUrlWithLogin(Context context, String ezyid, String target_url){
		Configuration mConfiguration = new AndroidConfiguration(context);
		String login_url = mConfiguration.getshoppingurl() + ":" + mConfiguration.getshoppingport() + context.getString(R.string.login_31Lego_url);
		long timestamp = System.currentTimeMillis();
		String signature = MD5Util.MD5(ezyid + "#" + timestamp + "#lego");
		// The timestamp here is in milliseconds, and the target URL is passed through Uri.encode
		// so its own ? and & do not split the outer query.
		String targetUrlWithLogin = login_url + "?ezyid=" + ezyid + "&timeStamp=" + timestamp + "&signature=" + signature + "&url=" + Uri.encode(target_url);
		return targetUrlWithLogin;
	}
}
