/*
 * Application-wide singleton that picks Google or Baidu location on each start and forwards the
 * results to one listener. The constructor sets up both helpers and registers itself as their
 * listener. startLocate asks getPositionServiceProvider which helper to use. A failure reaches
 * onLocateFail, which falls back to Baidu, and stopLocate halts both helpers.
 * openLocationBySystemApp uses the same provider test to choose a map URL.
 */
package com.lormelix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.lormelix.R;

import hk.taldazo.common.log.Log;
import hk.taldazo.google.gcm.GoogleGCMUtils;

public final class TaldaZoPositionServiceUtils implements TaldaZoLocationListener {
	private final static String TAG = TaldaZoPositionServiceUtils.class.getSimpleName() ;
	public static final int GET_LOCATION_SECCESS = 1001;
	public static final int GET_LOCATION_FAILED = 1002;
	// 更新位置的间隔时间
	public static final int REFRESH_TIME = 2 * 60 * 60 * 1000;
	// 程序在后台时更新位置间隔时间
	public static final int BACKGROUND_REFRESH_TIME = 30;

	public static final int POSITION_PROVIDER_BY_GOOGLE = 100;
	
	public static final int POSITION_PROVIDER_BY_BAIDU = 101;

	/**
	 * With a maximum of 0, the first failure already raises the count to 1, and 1 >= 0, so every
	 * failure falls back to Baidu.
	 */
	private static final int GOOGLE_LOCATE_RETRY_MAXNUM = 0;
	/**
	 * Reset to 0 on any fix and raised by one on each failure.
	 */
	private int google_locate_retrycount = 0;

	private Context mContext;

	/**
	 * Created on first getInstance call and reused afterwards.
	 */
	private static TaldaZoPositionServiceUtils sInstance;

	private GoogleLocationUtil googleLocationUtil;

	private BaiduLocationUtil baiduLocationUtils;
	
	private TaldaZoLocationListener mListener;

	private TaldaZoPositionServiceUtils(Context c) {
		this.mContext = c;
		baiduLocationUtils = new BaiduLocationUtil();
		baiduLocationUtils.initBaidu(mContext);
		// REFRESH_TIME is 2*60*60*1000 = 7,200,000 ms, two hours, replacing the 300000 ms span set
		// in initBaidu.
		baiduLocationUtils.setIntervalTime(REFRESH_TIME);
		baiduLocationUtils.setLocationListener(this);
		googleLocationUtil = new GoogleLocationUtil(c);
		googleLocationUtil.setIntervalTime(REFRESH_TIME);
		googleLocationUtil.setLocateListener(this);
	}

	/**
	 * Reads the code stored under PREF_CODE_KEY, with the default_code string when none is stored.
	 * Returns POSITION_PROVIDER_BY_GOOGLE only when Play services are available and the code is
	 * not "86"; every other case, including no Play services, gives Baidu.
	 */
	public static int getPositionServiceProvider(Context c) {
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(c);
		String code = mPref.getString(CloudConstants.PREF_CODE_KEY, c.getString(R.string.default_code));
		if(GoogleGCMUtils.isGooglePlayServicesAvailable(c)&&!code.equals("86")){
			return POSITION_PROVIDER_BY_GOOGLE;
		}else{
			return POSITION_PROVIDER_BY_BAIDU;
		}
	}

	public void setLocateListener(TaldaZoLocationListener listener) {
		this.mListener = listener;
	}

	public static final TaldaZoPositionServiceUtils getInstance(Context c) {
		if (sInstance == null) {
			// The application context is stored, so the singleton never holds on to the Activity
			// or other context it was first called with.
			sInstance = new TaldaZoPositionServiceUtils(c.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * The provider is chosen again on every call, so a changed stored code or Play services state
	 * takes effect on the next start.
	 */
	public void startLocate() {
		if (getPositionServiceProvider(mContext) == POSITION_PROVIDER_BY_GOOGLE) {
			googleLocationUtil.updateLocation();
			Log.i(TAG, "start Google Locate ");
		} else {
			baiduLocationUtils.locate();
			Log.i(TAG, "start Baidu Locate ");
		}
	}

	/**
	 * Stops both helpers, whichever one was started.
	 */
	public void stopLocate() {
		if (googleLocationUtil != null) {
			googleLocationUtil.locationPause();
		}
		if (baiduLocationUtils != null) {
			baiduLocationUtils.stopBaiduLocate();
		}
	}

	/**
	 * Unlike BaiduLocationUtil.locate, this only starts the client and sends no explicit
	 * requestLocation.
	 */
	public void reserveLocate() {
		baiduLocationUtils.startBaiduLocate();
		Log.i(TAG, "start reserveLocate : BaiduLocate");
	}

	@Override
	public void onReceiverLocation(double longitude, double latitude) {
		// A fix from either helper clears the failure count.
		google_locate_retrycount = 0;
		if(mListener!=null){
			mListener.onReceiverLocation(longitude, latitude);
		}
	}

	@Override
	public void onLocateFail() {
		// The fallback starts before the outer listener hears of the failure, and that listener is
		// told about the failure even while Baidu is now trying.
		google_locate_retrycount++;
		if (google_locate_retrycount >= GOOGLE_LOCATE_RETRY_MAXNUM) {
			reserveLocate();
		}
		if(mListener!=null){
			mListener.onLocateFail();
		}
	}
	
	//用系统地图打开经纬度
	public static void openLocationBySystemApp(Activity c,String lat, String lng) {
		// Any exception, such as no installed activity able to view the URL, is printed and
		// dropped.
		try {
			Intent intent = null ;
			// lat and lng are inserted into the URL as given, without any parsing or encoding.
			if (getPositionServiceProvider(c) == POSITION_PROVIDER_BY_BAIDU) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/marker?location=" + lat
						+ "," + lng + "&title=" + c.getString(R.string.chat_location) + "&content="
						+ c.getString(R.string.chat_location) + "&output=html"));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + "loc:" + lat + ","
						+ lng));
			}
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
