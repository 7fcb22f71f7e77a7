/*
 * Reads device identifiers once and caches them in volatile static fields for later calls.
 */
package hk.taldazo.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {
	
	private static volatile String mDeviceImei;
	private static volatile String mDeviceMac;
	
	/**
	 * 获取设备IMEI号(缓存), 获取不到时使用 android id
	 */
	public static String getDeviceImei(Context mContext) {
		// Uses the telephony device id when it is present and non-empty, otherwise ANDROID_ID; a
		// null result leaves the field null, so the next call queries again.
		if (mDeviceImei == null) {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getDeviceId())){
				//根据imei 设备码
				mDeviceImei = telephonyManager.getDeviceId();
			}else{
				// 没有获取到IMEI号时获取 android id
				mDeviceImei = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
			}
		}

		return mDeviceImei;
	}
	
	
	/**
	 * 获得mac地址
	 * */
	public static String getLocalMacAddress(Context context) {
		if (mDeviceMac == null) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Caches the MAC address from the current Wi-Fi connection info the same way; a null
			// result is fetched again on the next call.
			mDeviceMac = info.getMacAddress();
		}
		return mDeviceMac;
	}

}
