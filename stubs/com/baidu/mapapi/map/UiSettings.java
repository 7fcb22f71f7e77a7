// Stand-in for the Baidu map SDK: gesture and compass switches of a map (kept, nothing to draw).
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean zoomGestures = true, scrollGestures = true, rotateGestures = true, overlookingGestures = true,
            compass = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
