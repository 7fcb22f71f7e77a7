package com.lormelix.map.cluster.clustering.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lormelix.map.cluster.clustering.Cluster;
import com.lormelix.map.cluster.clustering.ClusterItem;
import com.lormelix.map.cluster.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns clusters into marker options: a group drawn as one marker shows its item count, a lone
 * item its own icon. Subclasses adjust the options or the grouping rule.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

	private static final int MIN_CLUSTER_SIZE = 4;

	private final Context context;
	private List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	public DefaultClusterRenderer(Context context, BaiduMap map, ClusterManager<T> clusterManager) {
		this.context = context;
	}

	/** Called with the new groups after each regrouping. */
	public void onClustersChanged(List<Cluster<T>> newClusters) {
		clusters = newClusters;
		markers.clear();
		for (Cluster<T> cluster : newClusters) {
			if (shouldRenderAsCluster(cluster)) {
				MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
				onBeforeClusterRendered(cluster, options);
				markers.add(options);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions options = new MarkerOptions().position(item.getPosition());
					onBeforeClusterItemRendered(item, options);
					markers.add(options);
				}
			}
		}
	}

	/** The markers drawn last. */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	/** The group drawn at position (a cluster marker, or a lone item as a group of one), or null. */
	public Cluster<T> clusterAt(LatLng position) {
		for (Cluster<T> cluster : clusters) {
			if (shouldRenderAsCluster(cluster)) {
				if (same(cluster.getPosition(), position))
					return cluster;
			} else {
				for (final T item : cluster.getItems()) {
					if (same(item.getPosition(), position))
						return single(item);
				}
			}
		}
		return null;
	}

	public boolean isDrawnAsCluster(Cluster<T> cluster) {
		return cluster.getSize() > 1 && shouldRenderAsCluster(cluster);
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
		markerOptions.icon(item.getBitmapDescriptor());
	}

	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
		TextView count = new TextView(context);
		count.setGravity(Gravity.CENTER);
		count.setText(String.valueOf(cluster.getSize()));
		markerOptions.icon(BitmapDescriptorFactory.fromView(count));
	}

	protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
		return cluster.getSize() > MIN_CLUSTER_SIZE;
	}

	private static boolean same(LatLng a, LatLng b) {
		return a.latitude == b.latitude && a.longitude == b.longitude;
	}

	private Cluster<T> single(final T item) {
		return new Cluster<T>() {
			@Override
			public LatLng getPosition() {
				return item.getPosition();
			}

			@Override
			public java.util.Collection<T> getItems() {
				return java.util.Collections.singletonList(item);
			}

			@Override
			public int getSize() {
				return 1;
			}
		};
	}
}
