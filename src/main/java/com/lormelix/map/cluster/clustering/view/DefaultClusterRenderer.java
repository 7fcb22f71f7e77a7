/*
 * Draws a cluster list on the Baidu map. Each call removes every marker it drew before, then adds
 * one count marker per large cluster, or one marker per item for a small one. Two maps from marker
 * to cluster and from marker to item let the cluster manager's click handling find what a tapped
 * marker stands for. Subclasses can change marker looks and the size threshold through the
 * protected hooks.
 */
package com.lormelix.map.cluster.clustering.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.lormelix.map.cluster.clustering.Cluster;
import com.lormelix.map.cluster.clustering.ClusterItem;
import com.lormelix.map.cluster.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows each cluster as one marker with its item count, or, when it is too small to count as a
 * cluster, each of its items as a marker with the item's own icon.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    /**
     * A cluster needs more than four items. Five items give one count marker, while four give four
     * item markers.
     */
    private static final int MIN_CLUSTER_SIZE = 4;

    private final Context mContext;
    private final BaiduMap mMap;
    private final Map<Marker, Cluster<T>> mClusterMarkers = new HashMap<Marker, Cluster<T>>();
    private final Map<Marker, T> mItemMarkers = new HashMap<Marker, T>();

    public DefaultClusterRenderer(Context context, BaiduMap map, ClusterManager<T> clusterManager) {
        mContext = context;
        mMap = map;
    }

    /**
     * Markers are never reused. Every call redraws from scratch, so the cost grows with the number
     * of items shown.
     */
    public void onClustersChanged(List<Cluster<T>> clusters) {
        for (Marker m : mClusterMarkers.keySet()) {
            m.remove();
        }
        for (Marker m : mItemMarkers.keySet()) {
            m.remove();
        }
        // Both maps are cleared after removal, so lookups for the old markers return null and
        // their taps fall through.
        mClusterMarkers.clear();
        mItemMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                // addOverlay returns an Overlay. For MarkerOptions it is a Marker, and the cast
                // relies on that.
                mClusterMarkers.put((Marker) mMap.addOverlay(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    mItemMarkers.put((Marker) mMap.addOverlay(options), item);
                }
            }
        }
    }

    public Cluster<T> getCluster(Marker marker) {
        return mClusterMarkers.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return mItemMarkers.get(marker);
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        markerOptions.icon(item.getBitmapDescriptor());
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        TextView count = new TextView(mContext);
        count.setText(String.valueOf(cluster.getSize()));
        count.setTextColor(Color.WHITE);
        count.setBackgroundColor(Color.rgb(0x33, 0x66, 0xcc));
        count.setGravity(Gravity.CENTER);
        // The count is drawn as white text on a blue TextView, which is turned into a bitmap for
        // the icon.
        markerOptions.icon(BitmapDescriptorFactory.fromView(count));
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }
}
