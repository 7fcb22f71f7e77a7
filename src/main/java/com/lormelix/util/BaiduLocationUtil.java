/*
 * Wraps a Baidu LocationClient. initBaidu must run first to create the client and its options;
 * after that, start, locate and stop drive the client. onReceiveLocation stores each fix in
 * currentLocation and forwards it to the registered TaldaZoLocationListener. Requests use
 * battery-saving mode, gcj02 coordinates and no address lookup.
 */
package com.lormelix.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocationUtil implements BDLocationListener {
	private final String TAG = BaiduLocationUtil.class.getSimpleName() ;
	/**
	 * Scan span in milliseconds: 300000 ms is five minutes.
	 */
	private static final int DEFAULT_REFRESH_TIME = 300000;
	public LocationClient mLocationClient;
	public double[] currentLocation;
	public String address;
	
	private String tempcoor = "gcj02";
	
	public void initBaidu(Context c){
		mLocationClient = new LocationClient(c.getApplicationContext());
		mLocationClient.registerLocationListener(this);
		currentLocation = new double[2];
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType(tempcoor);// 设置坐标类型
		option.setScanSpan(DEFAULT_REFRESH_TIME);
		option.setIsNeedAddress(false);
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Acts only after initBaidu has created the client and set its option.
	 */
	public void setIntervalTime(int msTime){
		if(mLocationClient!=null && mLocationClient.getLocOption()!=null){
			mLocationClient.getLocOption().setScanSpan(msTime);
		}
	}

	public void startBaiduLocate() {
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}
	
	/**
	 * Starts the client if it is not running yet, then asks for a fix now instead of waiting for
	 * the next scan.
	 */
	public void locate(){
		if(mLocationClient!=null){
			startBaiduLocate();
			mLocationClient.requestLocation();
		}
	}
	
	public void stopBaiduLocate() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
	
	private TaldaZoLocationListener mListener;
	
	public void setLocationListener(TaldaZoLocationListener l){
		mListener = l;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Index 0 holds latitude and index 1 holds longitude, while the listener receives
		// longitude first.
		currentLocation[0] = location.getLatitude();
		currentLocation[1] = location.getLongitude();
		if(mListener!=null){
			mListener.onReceiverLocation(location.getLongitude(), location.getLatitude());
		}
	}

	@Override
	public void onConnectHotSpotMessage(String message, int code) {
		
	}
}
