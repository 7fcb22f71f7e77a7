package com.lormelix.map.cluster.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * Items close enough at the current zoom to be drawn as one marker.
 */
public interface Cluster<T extends ClusterItem> {

	/** The mean position of the items. */
	LatLng getPosition();

	Collection<T> getItems();

	int getSize();
}
