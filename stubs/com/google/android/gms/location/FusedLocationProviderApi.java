// Stand-in for Google Play services: the fused location provider. A connected client gets one fix,
// on the main looper, at the location the run's settings give ("taldazo.location.lat"/"lng", see
// com.baidu.location.BDLocation for the defaults).
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            BDLocation configured = BDLocation.configured();
            Location location = new Location("fused");
            location.setLatitude(configured.getLatitude());
            location.setLongitude(configured.getLongitude());
            location.setTime(System.currentTimeMillis());
            listener.onLocationChanged(location);
        });
    }
}
