// Stand-in for android-maps-utils: holds the items and, on cluster(), has the renderer put one marker
// per item (no grouping, as the map draws nothing); marker clicks go to the item listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final MarkerManager markerManager = new MarkerManager();
    private final MarkerManager.Collection markers = markerManager.newCollection();
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> itemOfMarker = new HashMap<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    /**
     * The listener is ignored, since no clusters are ever made here; the library calls it when a
     * cluster marker is tapped.
     */
    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /**
     * This runs at once on the calling thread and never groups items, whereas the library does its
     * clustering in a background task.
     */
    public void cluster() {
        if (renderer == null) {
            renderer = new DefaultClusterRenderer<>(null, map, this);
        }
        for (T item : items) {
            if (!itemOfMarker.containsValue(item)) {
                Marker marker = renderer.render(item);
                markers.add(marker);
                itemOfMarker.put(marker, item);
            }
        }
    }

    /**
     * The body is empty here, whereas the library clusters again when the zoom changes.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = itemOfMarker.get(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = itemOfMarker.get(marker);
        if (item != null && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }
}
