// Stand-in for the Baidu map SDK: a map's state (status, my-location data, overlays, info window,
// listeners); it draws nothing and fires no gestures.
package com.baidu.mapapi.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final UiSettings uiSettings = new UiSettings();
    /** Starts centred on the configured location. */
    private MapStatus status = new MapStatus(new LatLng(BDLocation.configured().getLatitude(),
            BDLocation.configured().getLongitude()), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Moves at once and tells the status listener, as the end of an animation would. */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /** Keeps the overlay; a MarkerOptions gives a Marker. Nothing is drawn. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create();
        overlays.removeIf(Overlay::isRemoved);
        overlays.add(o);
        return o;
    }

    /** The markers on the map (not removed) inside the bounds. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && !o.isRemoved() && bounds.contains(((Marker) o).getPosition())) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    /**
     * The window is only kept here: nothing shows it and its click listener is never called,
     * whereas the SDK pops it up over the map and reports taps on it.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }
}
