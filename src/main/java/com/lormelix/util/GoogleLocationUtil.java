/*
 * Obtains device coordinates from the Google Play services fused location provider and passes each
 * update to a registered listener. updateLocation connects the API client. onConnected then
 * requests periodic updates with the stored LocationRequest. onLocationChanged caches the latest
 * latitude and longitude for getCurrentLacation and forwards them. locationPause disconnects the
 * client, and updateLocation connects it again.
 */
package com.lormelix.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import hk.taldazo.common.log.Log;

// 實現 GooglePlayServique 取得座標位制
public class GoogleLocationUtil implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private final String TAG = GoogleLocationUtil.class.getName();

	private Context mContext;
	public static final int LOCATE_MAX_COUNT = 3;
	// GooglePlayServices
	private GoogleApiClient mLocationClient;
	private LocationRequest mLocationRequest;
	// 5分鐘
	private static final int REFRESH_TIME = 300000;
	
	/**
	 * Zero doubles as the no-fix-yet marker checked in onLocationChanged, so getCurrentLacation
	 * returns {0, 0} before the first update.
	 */
	private double latitude = 0, longitude = 0;
    
	private int num = 0;
	
	public TaldaZoLocationListener mListener;

	/**
	 * Only builds the client and a default request; nothing connects until updateLocation is
	 * called.
	 */
	public GoogleLocationUtil(Context context) {
		if (mLocationClient == null) {
			mLocationClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
		}
		mContext = context;
		mLocationRequest = LocationRequest.create().setInterval(REFRESH_TIME).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
	}

	/**
	 * Only replaces the stored request, which reaches the provider in onConnected, so the new
	 * interval in milliseconds applies from the next connection.
	 */
	public void setIntervalTime(int mstime) {
		mLocationRequest = LocationRequest.create().setInterval(mstime).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
	}

	public void updateLocation() {
		if (mLocationClient == null) {
			mLocationClient = new GoogleApiClient.Builder(mContext).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
		}
		// Resets the count that onLocationChanged compares against LOCATE_MAX_COUNT.
		num = 0;
		mLocationClient.connect();
	}

	public void locationPause() {
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}
	
    public double[] getCurrentLacation(){
    	double[] lacations = new double[2];
    	lacations[0] = latitude;
    	lacations[1] = longitude;
    	return lacations;
    }
    
    public void setLocateListener(TaldaZoLocationListener listener){
    	this.mListener = listener;
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    	if(mListener!=null)
    		mListener.onLocateFail();
    }
    
	@Override
	public void onConnected(Bundle connectionHint) {
		/* Connected */
		Log.i(TAG, "Google Location Connection Success");
		// Updates arrive in onLocationChanged, at the interval of whichever request was last set.
		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient,mLocationRequest, this);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i(TAG, " Google Location Changed "+ location);
		// While no latitude has been stored and num is at least LOCATE_MAX_COUNT, the update is
		// dropped and only counted.
		if(latitude==0 && num >= LOCATE_MAX_COUNT){
			num++;
			return;
		}
		latitude  = location.getLatitude();
		longitude = location.getLongitude();
		// The listener receives longitude first, the reverse of the array order in
		// getCurrentLacation.
		if(mListener!=null)
			mListener.onReceiverLocation(longitude,latitude);
	}

}
