/*
 * Drives the Baidu map and location SDK behind the MapSetting contract that GetLocationActivity
 * uses. initSetting must run first: it enables the my-location layer, configures a LocationClient
 * with this as its listener, applies gesture settings and, when the inherited isGetPos flag is
 * set, creates the reverse geocoder. openGetCurrentLocation then starts fixes. Each fix moves the
 * marker and goes to the inherited listener, and the first one also recentres the map and asks for
 * nearby places, which return through onGetReverseGeoCodeResult as a Position list. mapDestory
 * stops the client and releases the view and geocoder.
 */
package com.lormelix.map;

import android.app.Activity;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lormelix.TaldaZoApplication;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapSettings extends MapSetting implements BDLocationListener, OnGetGeoCoderResultListener {

	private LocationClient locationClient;
	private final Activity activity;
	private final String TAG = "BaiduMapSettings";
	private final MapView baiduMapView;
	private BaiduMap baiduMap;
	private TaldaZoApplication application;
	private UiSettings mapUISettings;
	private GeoCoder mSearch;
	private boolean isNeedLocationCurrentLocation;

	public BaiduMapSettings(Activity activity, MapView baiduMapView) {
		this.activity = activity;
		this.application = (TaldaZoApplication) activity.getApplication();
		this.baiduMapView = baiduMapView;
	}

	@Override
	public void initSetting() {
		initLocationSettings();
		initPOISearch();
	}

	private void initPOISearch() {
		// mSearch exists only if isGetPos was set when initSetting ran. onReceiveLocation checks
		// the same flag before using it, and mapDestory checks it for null.
		if (isGetPos) {
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
		}
	}

	// 定位相关
	boolean isFirstLoc = true;

	private void initLocationSettings() {
		// baiduMap is assigned before locationClient, so mapDestory can use baiduMap whenever
		// locationClient is non-null.
		baiduMap = baiduMapView.getMap();
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		locationClient = new LocationClient(activity);
		// 注册位置监听器
		locationClient.registerLocationListener(this);
		LocationClientOption locOption = new LocationClientOption();
		locOption.setOpenGps(true);
		locOption.setCoorType("bd09ll"); // 设置坐标类型
		// 2 * 60 * 60 * 1000 = 7,200,000 ms, so after start the client repeats a fix every two
		// hours; openGetCurrentLocation also requests one at once.
		locOption.setScanSpan(2 * 60 * 60 * 1000); // 设置定位间隔
		locOption.setIsNeedAddress(true);
		locOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		locationClient.setLocOption(locOption);

		setMapViewUISettings();

	}

	protected void setMapViewUISettings() {
		mapUISettings = baiduMap.getUiSettings();
		if (mapUISettings != null) {
			mapUISettings.setZoomGesturesEnabled(true);
			mapUISettings.setScrollGesturesEnabled(true);
			mapUISettings.setRotateGesturesEnabled(false);
			mapUISettings.setOverlookingGesturesEnabled(false);
			mapUISettings.setCompassEnabled(true);
		}
		// 隐藏地图自带的子控件
		try {
			// getChildAt returns null when the MapView has fewer children. The empty catch absorbs
			// the resulting exception so that setup continues.
			baiduMapView.getChildAt(1).setVisibility(View.GONE);
			baiduMapView.getChildAt(2).setVisibility(View.GONE);

		} catch (Exception e) {

		}

	}

	@Override
	public void mapResume() {
		if (baiduMapView != null) {
			baiduMapView.onResume();
		}
	}

	@Override
	public void mapPause() {
		if (baiduMapView != null) {
			baiduMapView.onPause();
		}
	}

	@Override
	public void openGetCurrentLocation() {
		// Does nothing before initSetting, because the client is created there.
		if (locationClient != null) {
			locationClient.start();
			locationClient.requestLocation();
		}
	}

	@Override
	public void closeGetCurrentLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || baiduMapView == null) {
			return;
		}
		MyLocationData.Builder locationbuilder = new MyLocationData.Builder();
		locationbuilder.accuracy(location.getRadius());
		locationbuilder.direction(100);
		locationbuilder.latitude(location.getLatitude()).longitude(location.getLongitude());
		baiduMap.setMyLocationData(locationbuilder.build());
		// Only the first fix recentres the map and starts a reverse geocode; later fixes just move
		// the marker and notify the listener.
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(position);
			baiduMap.animateMapStatus(u);
			if (isGetPos) {
				ReverseGeoCodeOption rco = new ReverseGeoCodeOption();
				rco.location(new LatLng(location.getLatitude(), location.getLongitude()));
				mSearch.reverseGeoCode(rco);
			}
		}

		if (listener != null) {
			listener.onLocationChanged(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void onConnectHotSpotMessage(String connectInfo, int status) {

	}

	@Override
	public void mapDestory() {
		if (locationClient != null) {
			locationClient.stop();
			baiduMap.setMyLocationEnabled(false);
		}
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(this);
		}
		if (baiduMapView != null) {
			baiduMapView.onDestroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Log.e(TAG, "获取附近位置");
		// On error, a null result or no nearby-place list, listener gets an empty list from
		// onPositionGetFinish.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (listener != null) {
				listener.onPositionGetFinish(new ArrayList<Position>());
			}
		} else {
			if (result.getPoiList() == null) {
				if (listener != null) {
					listener.onPositionGetFinish(new ArrayList<Position>());
				}
				return;
			}
			List<PoiInfo> infos = result.getPoiList();
			List<Position> positons = new ArrayList<Position>();
			int size = infos.size();
			// Each PoiInfo becomes a Position with its address, name and coordinates, kept in the
			// SDK's order. GetLocationActivity makes the first one its default choice.
			for (int i = 0; i < size; i++) {
				Position position = new Position();
				position.setAddress(infos.get(i).address);
				position.setName(infos.get(i).name);
				position.setmLatitude(infos.get(i).location.latitude);
				position.setmLongitude(infos.get(i).location.longitude);
				positons.add(position);
			}
			if (listener != null) {
				listener.onPositionGetFinish(positons);
			}

		}

	}

}
