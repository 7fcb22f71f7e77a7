// Stand-in for the Baidu map SDK: how a marker is to look.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Only the position reaches the Marker; the icon is neither carried over nor checked, whereas
     * the SDK refuses to add a marker that has no icon set.
     */
    @Override
    Overlay create() {
        return new Marker(position);
    }
}
