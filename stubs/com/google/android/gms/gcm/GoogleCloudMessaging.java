// Stand-in for Google Play services GCM: registration fails with SERVICE_NOT_AVAILABLE unless the
// "taldazo.gms.available" setting says Play services are there; then the id is a fixed local one.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        if (!GoogleApiAvailability.available()) {
            throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
        }
        return "gcm-local-" + String.join("-", senderIds);
    }
}
