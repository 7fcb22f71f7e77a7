// Stand-in for android-maps-utils (the app's variant, whose items also give their marker icon).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
