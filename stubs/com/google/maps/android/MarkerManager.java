// Stand-in for android-maps-utils: groups markers into collections, each with its own info-window adapter.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * This is built with no map here, whereas the library's MarkerManager takes the GoogleMap it puts
 * markers on.
 */
public class MarkerManager implements GoogleMap.InfoWindowAdapter {
    private final Map<Marker, Collection> owners = new HashMap<>();

    public Collection newCollection() {
        return new Collection();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Collection c = owners.get(marker);
        return c != null && c.adapter != null ? c.adapter.getInfoWindow(marker) : null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Collection c = owners.get(marker);
        return c != null && c.adapter != null ? c.adapter.getInfoContents(marker) : null;
    }

    public class Collection {
        private GoogleMap.InfoWindowAdapter adapter;

        public void add(Marker marker) {
            owners.put(marker, this);
        }

        public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
