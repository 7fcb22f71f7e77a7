/*
 * Shows merchant shops passed in the launching Intent as clustered markers on a Baidu map. Tapping
 * a shop's marker shows its name and address, and tapping that window opens the shop's details.
 * onCreate initializes the Baidu SDK, reads the extras, finds the MapView, sets up the
 * ClusterManager, adds one item per shop and centers the map on the last shop, then adjusts
 * gestures and hides two child views of the MapView. Map status changes and marker clicks go
 * through the ClusterManager, which calls back into this activity, and a tap on empty map hides
 * the open info window. The MapView is kept in step with the activity through onResume, onPause
 * and onDestroy.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.lormelix.R;
import com.lormelix.bean.MyItem;
import com.lormelix.bo.MerchantShopeListVo;
import com.lormelix.map.cluster.clustering.Cluster;
import com.lormelix.map.cluster.clustering.ClusterManager;
import com.lormelix.map.cluster.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class MerchantMapActivity extends Activity implements BaiduMap.OnMapClickListener, ClusterManager.OnClusterClickListener<MyItem>, ClusterManager.OnClusterItemClickListener<MyItem>, ClusterManager.OnClusterInfoWindowClickListener<MyItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MyItem> {
    private MapView mMapView;
    private UiSettings mapUISettings;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient = null;
    private ClusterManager<MyItem> mClusterManager;
    private ArrayList<MerchantShopeListVo> mShopeListVos = null;
    /**
     * Starting map status built in addMarkers; it is set only when the shop list is non-empty.
     */
    private MapStatus ms;
    /**
     * Zoom counter for cluster taps, starting at the 7 used for the starting map status; only
     * onClusterClick changes it.
     */
    private float cruZoomLevel = 7f;
    boolean isFirstLoc = true;
    /**
     * Read from the map in initView and used as the upper limit for cluster-tap zooming.
     */
    private float maxZoomLevel;
    private String name;
    private TextView map_title_name;
    private ImageView back;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView because inflating the layout creates the
        // Baidu MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.merchant_map);
        initBasedata();
        initView();
        // Runs after initView because mapUISettings and mMapView are assigned there; if
        // mapUISettings is null the gesture settings are skipped.
        setMapViewUISettings();
    }

    @Override
    protected void onResume () {
        super.onResume();
        // The MapView is told of each pause and resume of the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause () {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            // Destroys the map view and drops the reference, so the null check skips it on any
            // later call.
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    /**
     * Without "datas" the list stays null, so no markers and no starting status are created;
     * without "name" the title is given null.
     */
    private void initBasedata () {
        if (getIntent().hasExtra("datas")) {
            mShopeListVos = (ArrayList<MerchantShopeListVo>) getIntent().getSerializableExtra("datas");
        }
        
        if (getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
    }

    private void initView () {
        mMapView = (MapView) findViewById(R.id.merchant_map_baidu);
        map_title_name = (TextView) findViewById(R.id.map_title_name);
        back = (ImageView) findViewById(R.id.map_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
        map_title_name.setText(name);
        // The map, its maximum zoom and its UI settings all come from the MapView, and the cluster
        // setup below needs mBaiduMap.
        mBaiduMap = mMapView.getMap();
        maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        mapUISettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        initCluster();
    }

    private void initCluster () {
        mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
        // The renderer passes mBaiduMap and mClusterManager to its superclass, so both must be set
        // before it is created.
        mClusterManager.setRenderer(new MerchantRenderer());
        // 设置地图监听，当地图状态发生改变时，进行聚合操作
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        // Marker taps go to the marker manager, which routes them to the cluster and item
        // listeners registered next; taps on the bare map come to onMapClick.
        mBaiduMap.setOnMarkerClickListener(mClusterManager.getMarkerManager());
        mBaiduMap.setOnMapClickListener(this);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        // 产生一些标记点
        addMarkers();
        // 定义地图状态
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        mClusterManager.cluster();
    }

    private void addMarkers () {
        List<MyItem> items = new ArrayList<MyItem>();
        if (mShopeListVos != null) {
            // Each shop becomes one item at its coordinates, carrying the shop object; with four
            // shops, four items are added and ms targets the fourth at zoom 7.
            for (int i = 0; i < mShopeListVos.size(); i++) {
                LatLng latLng = new LatLng(mShopeListVos.get(i).getLatitude(), mShopeListVos.get(i).getLongitude());
                items.add(new MyItem(latLng, mShopeListVos.get(i)));
            }
            mClusterManager.addItems(items);
            if (!mShopeListVos.isEmpty()) {
                // center the map on the last shop
                ms = new MapStatus.Builder().target(new LatLng(mShopeListVos.get(mShopeListVos.size() - 1).getLatitude(), mShopeListVos.get(mShopeListVos.size() - 1).getLongitude())).zoom(7f).build();
            }
        }
    }

    private void setMapViewUISettings () {
        if (mapUISettings != null) {
            mapUISettings.setZoomGesturesEnabled(true);
            mapUISettings.setScrollGesturesEnabled(true);
            // Rotation and overlooking are turned off, while zoom, scroll and the compass stay on.
            mapUISettings.setRotateGesturesEnabled(false);
            mapUISettings.setOverlookingGesturesEnabled(false);// 设置底图俯视手势
            mapUISettings.setCompassEnabled(true);
        }
        // Hiding these relies on the MapView having children at indices 1 and 2; if it does not,
        // the exception is caught and logged and the activity carries on.
        try {

            mMapView.getChildAt(1).setVisibility(View.GONE);// 隐藏百度地图Logo
            mMapView.getChildAt(2).setVisibility(View.GONE);// 隐藏百度地图比例尺
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onClusterClick (Cluster<MyItem> cluster) {
        // Each cluster tap adds two, so from 7 it goes to 9, 11 and so on. With a maximum of 21
        // the tap that reaches 23 does not animate, and because the counter keeps growing, later
        // taps stop zooming too.
        cruZoomLevel += 2.0;
        if (cruZoomLevel <= maxZoomLevel) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(cruZoomLevel);
            mBaiduMap.animateMapStatus(u);
        }
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick (MyItem item) {
        
    }

    @Override
    public void onClusterInfoWindowClick (Cluster<MyItem> cluster) {
        
    }

    @Override
    public boolean onClusterItemClick (final MyItem item) {
        // A new view is inflated on every tap, filled with the shop's name and address and turned
        // into a bitmap, so the window shows a fixed picture of that view.
        final View myContentsView = getLayoutInflater().inflate(R.layout.map_infowindow_ly, null);
        TextView map_marker_name = ((TextView) myContentsView.findViewById(R.id.map_marker_name));
        TextView map_marker_address = ((TextView) myContentsView.findViewById(R.id.map_marker_address));
        map_marker_name.setText(item.mershop.getShopname());
        map_marker_address.setText(item.mershop.getAddress());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(myContentsView);
        // Tapping the window opens the details screen with the shop id in the "get_mid" extra;
        // item is final so the listener can read it.
        InfoWindow in = new InfoWindow(bitmapDescriptor, item.getPosition(), -80, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick () {
                int id = item.mershop.getId();
                Intent intent = new Intent(MerchantMapActivity.this, MerchantDetailsActivity.class);
                intent.putExtra("get_mid", id);
                startActivity(intent);
            }
        });
        // The window stays open until a tap on the empty map hides it through onMapClick.
        mBaiduMap.showInfoWindow(in);
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public boolean onMapPoiClick (MapPoi mapPoi) {
        // Returning false leaves taps on map points of interest unhandled here.
        return false;
    }

    @Override
    public void onMapClick (LatLng latLng) {
        mBaiduMap.hideInfoWindow();
    }

    /**
     * Shows a window at the tapped marker with both text fields cleared, built from one view that
     * is inflated in the constructor; returning true consumes the click.
     */
    class MyMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        private final View myContentsView;

        @Override
        public boolean onMarkerClick (Marker marker) {
            InfoWindow in = new InfoWindow(myContentsView, marker.getPosition(), -80);
            TextView map_marker_name = ((TextView) myContentsView.findViewById(R.id.map_marker_name));
            TextView map_marker_address = ((TextView) myContentsView.findViewById(R.id.map_marker_address));
            map_marker_name.setText("");
            map_marker_address.setText("");
            mBaiduMap.showInfoWindow(in);
            return true;
        }

        public MyMarkerClickListener() {
            myContentsView = getLayoutInflater().inflate(R.layout.map_infowindow_ly, null);
        }
    }
    
    /**
     * Keeps the default drawing for items and clusters, and forms a cluster only from two or more
     * items.
     */
    private class MerchantRenderer extends DefaultClusterRenderer<MyItem> {
        
        public MerchantRenderer() {
            super(getApplicationContext(), mBaiduMap, mClusterManager);
        }
        
        @Override
        protected void onBeforeClusterItemRendered (MyItem item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);
        }

        @Override
        protected void onBeforeClusterRendered (Cluster<MyItem> cluster, MarkerOptions markerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions);
        }

        @Override
        protected boolean shouldRenderAsCluster (Cluster<MyItem> cluster) {
            return cluster.getSize() > 1;
        }
        
    }
}
