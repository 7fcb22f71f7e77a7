/*
 * Keeps a growing list of map items. On cluster() it buckets them into fixed latitude/longitude
 * cells sized from the map's zoom and hands the resulting clusters to the renderer. The renderer
 * remembers which marker stands for which cluster or item. The marker click listener asks the
 * renderer which one was tapped and routes the tap to the cluster or item listener. After a map
 * gesture ends, onMapStatusChangeFinish reclusters only when the zoom differs from the one last
 * clustered at. Callers must register this object and getMarkerManager() with the map themselves.
 */
package com.lormelix.map.cluster.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lormelix.map.cluster.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items that fall into one grid cell of about 100 pixels at the map's zoom, has the
 * renderer show each group, and reclusters when the zoom changes. Marker taps go to the cluster or
 * item listeners.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    /**
     * Cell edge in screen pixels. At zoom z the cell spans 360 * 100 / (256 * 2^z) degrees.
     */
    private static final int GRID_PIXELS = 100;

    private final BaiduMap mMap;
    private final List<T> mItems = new ArrayList<T>();
    private DefaultClusterRenderer<T> mRenderer;
    /**
     * Stays at -1 until cluster() first runs. Any real zoom then differs from it, so the first
     * finished status change triggers clustering.
     */
    private float mZoom = -1;
    private OnClusterClickListener<T> mOnClusterClickListener;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;
    private OnClusterInfoWindowClickListener<T> mOnClusterInfoWindowClickListener;
    private OnClusterItemInfoWindowClickListener<T> mOnClusterItemInfoWindowClickListener;

    /**
     * Cluster markers are checked before item markers. The listener returns true only when a
     * registered listener consumed the tap. For markers the renderer does not know, it returns
     * false so the map handles them itself.
     */
    private final BaiduMap.OnMarkerClickListener mMarkerManager = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Cluster<T> cluster = mRenderer == null ? null : mRenderer.getCluster(marker);
            if (cluster != null) {
                return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
            }
            T item = mRenderer == null ? null : mRenderer.getClusterItem(marker);
            return item != null && mOnClusterItemClickListener != null
                    && mOnClusterItemClickListener.onClusterItemClick(item);
        }
    };

    public ClusterManager(Context context, BaiduMap map) {
        mMap = map;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public BaiduMap.OnMarkerClickListener getMarkerManager() {
        return mMarkerManager;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        mOnClusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        mOnClusterItemInfoWindowClickListener = listener;
    }

    /**
     * Items are only appended, and duplicates are kept. Nothing is shown until cluster() runs.
     */
    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    /** Groups the items at the map's current zoom and shows the groups. */
    public void cluster() {
        // The zoom is recorded first so that onMapStatusChangeFinish can compare against it. The
        // zoom is recorded even when no renderer is set.
        mZoom = mMap.getMapStatus().zoom;
        if (mRenderer != null) {
            mRenderer.onClustersChanged(getClusters(mZoom));
        }
    }

    private List<Cluster<T>> getClusters(float zoom) {
        // Degrees of longitude one grid cell spans: the world is 256 * 2^zoom pixels wide.
        double cell = 360.0 * GRID_PIXELS / (256.0 * Math.pow(2, zoom));
        // A LinkedHashMap keeps clusters in the order their first item appears in mItems, so the
        // renderer gets a stable order.
        Map<String, StaticCluster<T>> cells = new LinkedHashMap<String, StaticCluster<T>>();
        for (T item : mItems) {
            LatLng p = item.getPosition();
            // At zoom 10 a cell is 36000 / 262144 ≈ 0.1373 degrees. A point at (22.30, 114.17)
            // therefore gets the key "162:831". Math.floor puts negative coordinates in their own
            // cells, so -0.05 maps to -1 rather than sharing cell 0 with +0.05.
            String key = (long) Math.floor(p.latitude / cell) + ":" + (long) Math.floor(p.longitude / cell);
            StaticCluster<T> c = cells.get(key);
            if (c == null) {
                c = new StaticCluster<T>();
                cells.put(key, c);
            }
            c.items.add(item);
        }
        return new ArrayList<Cluster<T>>(cells.values());
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Panning leaves the zoom unchanged and the cells are fixed in degrees, so only a zoom
        // change needs reclustering.
        if (status.zoom != mZoom) {
            cluster();
        }
    }

    /**
     * Built only when an item is added, so it is never empty and getPosition never divides by
     * zero.
     */
    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<T>();

        @Override
        public LatLng getPosition() {
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // The position is the plain mean of the members, recomputed on each call. For example,
            // (22.30, 114.10) and (22.32, 114.14) give (22.31, 114.12).
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
