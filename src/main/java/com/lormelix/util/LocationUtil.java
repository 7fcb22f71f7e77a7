/*
 * Tracks the device position through the platform LocationManager or the application's Baidu
 * LocationClient, and offers reverse geocoding and great-circle distance. With the Context
 * constructors, construction starts location at once: a provider is chosen, its last known fix
 * read, and locationListener registered so callbacks overwrite latitude and longitude. When
 * isThread is true the constructor runs a Looper on the calling thread and blocks until
 * cancleGetlocation quits it. The TaldaZoApplication constructor sets up only the Baidu client and
 * leaves context and locationManager unset.
 */
package com.lormelix.util;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lormelix.TaldaZoApplication;

import hk.taldazo.common.log.Log;

import java.util.List;

public class LocationUtil {
	private static final String TAG="LocationUtil";
	/**
	 * getDistance returns distances in the same unit as this radius.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	private Context context;
    private LocationManager locationManager;
    private double latitude=0.0;
    private double longitude=0.0;
    private boolean locationUpdated = false;
    private String currentAddress="";
    private String provider =null;
    /**
     * Counts consecutive null fixes; reset to 0 by updateLocation and by any real fix.
     */
    private int repeatNum =0;
    private boolean isThread;
    /**
     * Written on the worker thread in updateLocation and cleared by cancleGetlocation, possibly
     * from another thread, hence volatile.
     */
    private volatile Looper looper;
    /**刷新频率5秒*/
    private final int FREQUENCE_TIME=5000;
    private LocationClient mLocationClient;
    private String tempcoor="gcj02";
    
    public int getFREQUENCE_TIME() {
		return FREQUENCE_TIME;
	}

	/**
	 * Must run before startBaidu and stopBaidu, which do nothing while mLocationClient is null.
	 * Asks for battery-saving fixes with address data every FREQUENCE_TIME ms, in the coordinate
	 * type held by tempcoor.
	 */
	public void initBaidu(TaldaZoApplication taldaZoApplication){
    	mLocationClient=taldaZoApplication.mLocationClient;
    	LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType(tempcoor);
        option.setScanSpan(FREQUENCE_TIME);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }
    
    public void startBaidu(){
    	if(mLocationClient!=null){
    		mLocationClient.start();
    	}
    }
    
    public void stopBaidu(){
    	if(mLocationClient!=null){
    		mLocationClient.stop();
    	}
    }

    public void updateLocation() {
        repeatNum = 0;
        locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = getCriteria();
        
        // Looper.prepare throws if this thread already has a Looper, such as the main thread; the
        // catch logs it and no location is requested. Otherwise Looper.loop blocks here,
        // delivering listener callbacks on this thread, until cancleGetlocation quits it.
        if(isThread){
        	try{
        		Looper.prepare();
        		looper = Looper.myLooper();
        		startLocation(criteria);
        		// 在当前线程中开启消息循环，以接收位置回调
        		Looper.loop();
        	}catch(Exception e){
        		Log.e(TAG, "isThread:" +e.toString());
        	}
        }else{
        	startLocation(criteria);
        }
	}

    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

	private void startLocation(Criteria criteria) {

        //提供者
        provider = locationManager.getBestProvider(criteria, true);
        List<String> locationList = locationManager.getAllProviders();
        if (provider == null) {
            if (locationList.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationList.size() >= 0) {
                provider = locationList.get(0);
            }
        } else if (provider.equals(LocationManager.GPS_PROVIDER) && repeatNum == 3) {
            if (locationList.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationList.size() >= 0) {
                provider = locationList.get(0);
            }
        }
        //根据服务提供者获取地址位置
        Location location = locationManager.getLastKnownLocation(provider);
        //根据位置更新经纬度坐标
        updateWithNewLocation(location);
        //注册位置监听器
        locationManager.requestLocationUpdates(provider, 500, 10, locationListener);


    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            //实时更新经纬度坐标
            updateWithNewLocation(location);
        }
    };

    public LocationUtil(Context context) {
    	this(context,true);
    }
    
    public LocationUtil(TaldaZoApplication taldaZoApplication) {
    	initBaidu(taldaZoApplication);
    }

    public LocationUtil(Context context,boolean isThread) {
        this.context = context;
        this.isThread=isThread;
        updateLocation();
    }
    
    /**
     * Null fixes raise repeatNum to 1, 2, 3 and retry each time, four attempts in all; at 4
     * retrying stops and only listener callbacks remain.
     */
    private void updateWithNewLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locationUpdated = true;
            repeatNum = 0;
        } else {
            repeatNum++;
            if(repeatNum<4)
            startLocation(getCriteria());
        }
    }

    /**
     * Both values stay 0.0 until the first non-null fix.
     */
    public double[] getCurrentLacation() {
        return new double[]{latitude, longitude};
    }

    /**
     * 取消定位
     */
    public void cancleGetlocation() {
        // 通过 LocationManager 类来操作定位服务
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (looper != null) {
            looper.quit();
            looper = null;
        }

    }

    public String getCurrentCity() {
        // Reverse-geocodes the current coordinates to one address, stores locality, sub-locality
        // and thoroughfare joined without separators in currentAddress, and returns the locality.
        // Any exception, including one from a null locality, is printed and the result stays "".
        String ret = "";
        double[] latLng = getCurrentLacation();
        if (latLng == null) {
            return null;
        }
        double latitude = latLng[0];
        double longtitude = latLng[1];
        Geocoder ge = new Geocoder(context);
        try {
            List<Address> lisAdress = ge.getFromLocation(latitude, longtitude, 1);
            if (lisAdress != null && lisAdress.size() > 0) {
                for (int i = 0; i < lisAdress.size(); i++) {
                    Address address = lisAdress.get(i);
                    currentAddress = "";
                    if (address.getLocality() != null)
                        currentAddress += address.getLocality();
                    if (address.getSubLocality() != null)
                        currentAddress += address.getSubLocality();
                    if (address.getThoroughfare() != null)
                        currentAddress += address.getThoroughfare();
                    setCurrentAddress(currentAddress);
                    ret = address.getLocality().toString();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    //弧度　
    private static double rad(double d) {
        // Degrees to radians; e.g. 180 gives Math.PI.
        return (d * Math.PI) / 180.00000;
    }

    //计算距离　　
    public static double getDistance(double lat1, double lng1, double lat2,
                                     double lng2) {
        double radlat1 = rad(lat1);
        double radlat2 = rad(lat2);
        double a = radlat1 - radlat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine central angle. Example: (0, 0) to (0, 1) gives a = 0, b ≈ 0.017453, s ≈
        // 0.017453, times EARTH_RADIUS ≈ 111319.5.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radlat1)
                        * Math.cos(radlat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return s;
    }
}
