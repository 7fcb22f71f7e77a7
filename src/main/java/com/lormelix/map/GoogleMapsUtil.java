/*
 * Builds a geo: URI from the given latitude and longitude and starts whichever installed app
 * handles ACTION_VIEW for it.
 */
package com.lormelix.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统里的地图应用打开一个经纬度。
 */
public class GoogleMapsUtil {

	public static void openLocationBySystemApp(Activity activity, String lat, String lng, String label) {
		try {
			String q = lat + "," + lng;
			if (label != null && label.length() > 0) {
				// The label is encoded and wrapped in parentheses after the coordinates. For
				// example, 22.3,114.1 with the label "My shop" gives 22.3,114.1(My%20shop). A null
				// or empty label leaves q as the bare coordinates.
				q = q + "(" + Uri.encode(label) + ")";
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + q));
			activity.startActivity(intent);
		} catch (Exception e) {
			// Any failure is only printed. This includes ActivityNotFoundException when no app
			// handles the URI.
			e.printStackTrace();
		}
	}
}
