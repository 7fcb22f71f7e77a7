// Stand-in for the Baidu map SDK: reverse geocoding answers, on the main looper, with the configured
// address (System property "taldazo.location.address", see BDLocation) and two points of interest
// built from it: the asked point itself and one a few dozen metres north.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null || destroyed) {
            return false;
        }
        String address = BDLocation.configured().getAddrStr();
        LatLng at = option.location;
        List<PoiInfo> pois = new ArrayList<>();
        pois.add(poi(address, address, at));
        pois.add(poi(address + " (N)", address, new LatLng(at.latitude + 0.0005, at.longitude)));
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, pois);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null && !destroyed) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private static PoiInfo poi(String name, String address, LatLng location) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = address;
        p.location = location;
        return p;
    }

    public void destroy() {
        destroyed = true;
    }
}
