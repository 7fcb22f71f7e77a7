// Stand-in for Google Play services: the older availability check (same setting as GoogleApiAvailability).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
