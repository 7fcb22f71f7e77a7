// Stand-in for the Baidu map SDK: a change of a map's status (any part left null stays as it is).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
    }
}
