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
 * Groups items by screen distance at the map's zoom (a square grid of about 100 pixels on a
 * 256-pixel world tile) and hands the groups to the renderer; regroups when the map stops moving.
 * Marker taps, through getMarkerManager(), reach the cluster or item listeners.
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

	private static final double GRID_PIXELS = 100;

	private final BaiduMap map;
	private final List<T> items = new ArrayList<T>();
	private DefaultClusterRenderer<T> renderer;
	private OnClusterClickListener<T> clusterClickListener;
	private OnClusterItemClickListener<T> clusterItemClickListener;
	private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
	private OnClusterItemInfoWindowClickListener<T> clusterItemInfoWindowClickListener;
	private float lastZoom = -1;

	private final BaiduMap.OnMarkerClickListener markerManager = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (renderer == null)
				return false;
			Cluster<T> cluster = renderer.clusterAt(marker.getPosition());
			if (cluster == null)
				return false;
			if (renderer.isDrawnAsCluster(cluster))
				return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
			return clusterItemClickListener != null
					&& clusterItemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
		}
	};

	public ClusterManager(Context context, BaiduMap map) {
		this.map = map;
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public BaiduMap.OnMarkerClickListener getMarkerManager() {
		return markerManager;
	}

	public void addItems(Collection<T> newItems) {
		items.addAll(newItems);
	}

	public void clearItems() {
		items.clear();
	}

	/** Regroups the items at the map's current zoom and redraws. */
	public void cluster() {
		MapStatus status = map.getMapStatus();
		lastZoom = status.zoom;
		double cell = 360.0 / Math.pow(2, status.zoom) * GRID_PIXELS / 256.0;
		Map<String, StaticCluster<T>> cells = new LinkedHashMap<String, StaticCluster<T>>();
		for (T item : items) {
			LatLng p = item.getPosition();
			String key = (long) Math.floor(p.latitude / cell) + ":" + (long) Math.floor(p.longitude / cell);
			StaticCluster<T> c = cells.get(key);
			if (c == null) {
				c = new StaticCluster<T>();
				cells.put(key, c);
			}
			c.add(item);
		}
		if (renderer != null)
			renderer.onClustersChanged(new ArrayList<Cluster<T>>(cells.values()));
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		clusterClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		clusterItemClickListener = listener;
	}

	public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
		clusterInfoWindowClickListener = listener;
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		clusterItemInfoWindowClickListener = listener;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		if (status.zoom != lastZoom)
			cluster();
	}

	private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
		private final List<T> members = new ArrayList<T>();
		private double latSum;
		private double lngSum;

		void add(T item) {
			members.add(item);
			latSum += item.getPosition().latitude;
			lngSum += item.getPosition().longitude;
		}

		@Override
		public LatLng getPosition() {
			return new LatLng(latSum / members.size(), lngSum / members.size());
		}

		@Override
		public Collection<T> getItems() {
			return members;
		}

		@Override
		public int getSize() {
			return members.size();
		}
	}
}
