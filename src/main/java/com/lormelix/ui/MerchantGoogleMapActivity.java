/*
 * Shows merchant shops passed in the launching Intent as clustered markers on a Google map, and
 * opens a shop's details when its info window is tapped. onCreate reads the extras, sets up the
 * title bar and asks for the map asynchronously. Once onMapReady supplies the map, startMap builds
 * the ClusterManager, routes the map's camera, marker and info-window events through it, adds one
 * item per shop and clusters them. A tap on a single marker stores the item in clickedClusterItem,
 * which the custom info-window adapter then reads to fill in the shop name and address.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bean.MyMerchantItem;
import com.lormelix.bo.MerchantShopeListVo;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class MerchantGoogleMapActivity extends FragmentActivity implements ClusterManager.OnClusterClickListener<MyMerchantItem>, ClusterManager.OnClusterItemClickListener<MyMerchantItem>, ClusterManager.OnClusterInfoWindowClickListener<MyMerchantItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MyMerchantItem>, OnMapReadyCallback {
    private GoogleMap mGoogleMap;
    /**
     * Zoom counter for cluster taps, starting at the same 10 used for the first camera move; only
     * onClusterClick changes it, so pinch zooming does not update it.
     */
    private float curZoomLevel = 10f;
    private ClusterManager<MyMerchantItem> mClusterManager;
    private ArrayList<MerchantShopeListVo> mShopeListVos = null;
    /**
     * Last single item tapped, shared between onClusterItemClick and MyCustomAdapterForItems; it
     * stays null until the first tap.
     */
    private MyMerchantItem clickedClusterItem;
    /**
     * Read from the map in onMapReady and used as the upper limit for cluster-tap zooming.
     */
    private float maxZoomLevel;
    private String name;
    private ImageView back;
    private TextView map_title_name;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_google_map);
        // Extras are read first because initView puts name into the title bar and the map setup
        // builds markers from mShopeListVos.
        initBasedata();
        initView();
        setUpMapIfNeeded();
    }

    /**
     * Both extras are optional: without "datas" the list stays null and no markers are added;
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
        map_title_name = (TextView) findViewById(R.id.map_title_name);
        back = (ImageView) findViewById(R.id.map_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
        map_title_name.setText(name);
    }

    /**
     * getMapAsync returns at once and hands the map to onMapReady later, so that callback is the
     * usual path to startMap; the direct call runs only if mGoogleMap was already set.
     */
    private void setUpMapIfNeeded () {
        if (mGoogleMap == null) {
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.merchant_map_google);
            supportMapFragment.getMapAsync(this);

            if (mGoogleMap != null) {
                startMap();
            }
        }
    }

    @Override
    public void onMapReady (GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            maxZoomLevel = mGoogleMap.getMaxZoomLevel();
            startMap();
        }
    }

    private void startMap () {
        mClusterManager = new ClusterManager<MyMerchantItem>(this, mGoogleMap);
        // The renderer's constructor reads mClusterManager and mGoogleMap, so the manager must be
        // assigned on the line above before the renderer is created.
        mClusterManager.setRenderer(new MerchantRenderer());
        // The map's camera, marker and info-window listeners all go to the ClusterManager, which
        // re-clusters when the camera moves and passes clicks on to the listeners registered
        // below.
        mGoogleMap.setOnCameraChangeListener(mClusterManager);
        mGoogleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        mGoogleMap.setOnInfoWindowClickListener(mClusterManager);

        // The adapter is set on the collection of single-item markers, so cluster markers keep the
        // default window.
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapterForItems());

        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        addMarkers();

        // Items are drawn only after cluster() runs, which is why it follows addMarkers.
        mClusterManager.cluster();
    }

    /**
     * Each shop becomes one item at its latitude and longitude, carrying the shop object for the
     * info window and the details screen. With three shops, three items are added and the camera
     * jumps to the third at zoom 10; an empty list adds nothing and leaves the camera where it is.
     */
    private void addMarkers () {
        List<MyMerchantItem> items = new ArrayList<MyMerchantItem>();
        if (mShopeListVos != null) {
            for (int i = 0; i < mShopeListVos.size(); i++) {
                items.add(new MyMerchantItem(new LatLng(mShopeListVos.get(i).getLatitude(), mShopeListVos.get(i).getLongitude()), mShopeListVos.get(i)));
            }
            mClusterManager.addItems(items);
            if (!mShopeListVos.isEmpty()) {
                // center the camera on the last shop
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mShopeListVos.get(mShopeListVos.size() - 1).getLatitude(), mShopeListVos.get(mShopeListVos.size() - 1).getLongitude()), 10));
            }
        }
    }

    @Override
    public void onClusterItemInfoWindowClick (MyMerchantItem item) {
        // Opens the details screen for the tapped shop, passing its id in the "get_mid" extra.
        int id = item.mershop.getId();
        Intent intent = new Intent(this, MerchantDetailsActivity.class);
        intent.putExtra("get_mid", id);
        startActivity(intent);
    }

    @Override
    public void onClusterInfoWindowClick (Cluster<MyMerchantItem> cluster) {
    }

    @Override
    public boolean onClusterItemClick (MyMerchantItem item) {
        // remembered so the info window can show this item's shop
        clickedClusterItem = item;
        // Returning false leaves the click unconsumed, so the map's default handling still opens
        // the info window, which the adapter then fills from clickedClusterItem.
        return false;
    }

    @Override
    public boolean onClusterClick (Cluster<MyMerchantItem> cluster) {
        // Each cluster tap raises the counter by two, so from 10 it goes to 12, 14 and so on. With
        // a maximum of 21 the tap that reaches 22 does not animate, and because the counter keeps
        // growing, later taps stop zooming too.
        curZoomLevel += 2.0;
        if (curZoomLevel <= maxZoomLevel) {
            CameraUpdate u = CameraUpdateFactory.zoomTo(curZoomLevel);
            mGoogleMap.animateCamera(u);
        }

        // Returning false lets the default marker handling run after the zoom.
        return false;
    }

    /**
     * Supplies the info window for single-item markers from one view that is inflated once and
     * rewritten on every call.
     */
    public class MyCustomAdapterForItems implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;

        MyCustomAdapterForItems () {
            myContentsView = getLayoutInflater().inflate(R.layout.map_infowindow_ly, null);
        }

        @Override
        public View getInfoWindow (Marker marker) {
            TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.map_marker_name));
            TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.map_marker_address));
            // Until an item has been tapped, the view keeps whatever text the layout holds.
            if (clickedClusterItem != null) {
                tvTitle.setText(clickedClusterItem.mershop.getShopname());
                tvSnippet.setText(clickedClusterItem.mershop.getAddress());
            }

            return myContentsView;
        }

        @Override
        public View getInfoContents (Marker marker) {
            // Not consulted while getInfoWindow returns a view.
            return null;
        }

    }

    /**
     * Draws each item with its own bitmap and forms a cluster only from two or more items, so a
     * lone item always shows as its own marker.
     */
    private class MerchantRenderer extends DefaultClusterRenderer<MyMerchantItem> {

        public MerchantRenderer() {
            super(getApplicationContext(), mGoogleMap, mClusterManager);
        }

        @Override
        protected boolean shouldRenderAsCluster (Cluster<MyMerchantItem> cluster) {
            return cluster.getSize() > 1;
        }

        @Override
        protected void onBeforeClusterItemRendered (MyMerchantItem item, MarkerOptions markerOptions) {
            markerOptions.icon(item.getBitmapDescriptor());
        }

        @Override
        protected void onBeforeClusterRendered (Cluster<MyMerchantItem> cluster, MarkerOptions markerOptions) {
            super.onBeforeClusterRendered(cluster, markerOptions);
        }

    }
}
