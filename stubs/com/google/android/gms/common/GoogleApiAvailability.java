// Stand-in for Google Play services: availability comes from System property "taldazo.gms.available"
// ("true" = available; default: not available, SERVICE_MISSING).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static final String AVAILABLE_PROPERTY = "taldazo.gms.available";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Whether the run's settings say Play services are there. */
    public static boolean available() {
        return Boolean.parseBoolean(System.getProperty(AVAILABLE_PROPERTY, "false"));
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return available() ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
