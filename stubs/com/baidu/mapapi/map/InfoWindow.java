// Stand-in for the Baidu map SDK: a pop-up shown above a point of a map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final LatLng position;
    final int yOffset;
    final View view;
    final BitmapDescriptor bitmapDescriptor;
    final OnInfoWindowClickListener listener;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this(null, view, position, yOffset, null);
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this(bitmapDescriptor, null, position, yOffset, listener);
    }

    private InfoWindow(BitmapDescriptor bd, View view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bd;
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }
}
