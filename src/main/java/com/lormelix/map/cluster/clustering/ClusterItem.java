package com.lormelix.map.cluster.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * A point that can be grouped with its neighbours on the map.
 */
public interface ClusterItem {

	LatLng getPosition();

	/** The marker icon the item is drawn with when it stands alone. */
	BitmapDescriptor getBitmapDescriptor();
}
