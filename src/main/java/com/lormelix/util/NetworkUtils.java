/*
 * Reads the active network from ConnectivityManager and reports it as an APN_TYPE_ constant
 * (getAPNType), a label (getAPNTypeName) or a reachability flag (isNetAvailable).
 */
package com.lormelix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	/**
	 * Values returned by getAPNType; NONE also covers active types other than mobile and Wi-Fi.
	 */
	public static final int APN_TYPE_NONE = 0;
	public static final int APN_TYPE_WIFI = 1; 
	public static final int APN_TYPE_CMWAP = 2; //wap接入点  
	public static final int APN_TYPE_CMNET = 3; //net接入点
	
	
	/**
	 * 获取接入点类型
	 */
	public static int getAPNType(Context context) {
		int netType = APN_TYPE_NONE;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		// Mobile defaults to CMNET. When extra info (the APN name) is present it is lowercased and
		// compared with four wap names, so "CMWAP" gives APN_TYPE_CMWAP and "cmnet" gives
		// APN_TYPE_CMNET.
		if (nType == ConnectivityManager.TYPE_MOBILE) {//移动网络
			netType = APN_TYPE_CMNET;
			if (networkInfo.getExtraInfo() != null) {
				String extraInfo = networkInfo.getExtraInfo().toLowerCase();
				if (extraInfo.equals("cmwap") || extraInfo.equals("unwap")
						|| extraInfo.equals("3gwap") || extraInfo.equals("ctwap")) {//wap
					netType = APN_TYPE_CMWAP;
				} else {//net
					netType = APN_TYPE_CMNET;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {//WIFI
			netType = APN_TYPE_WIFI;
		}
		return netType;
	}




    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null) {
            return info.isAvailable();
        }

        return false;
    }

    /**
     * Exceptions from the lookup are swallowed and give null, which isNetAvailable turns into
     * false.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo activeNetworkInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {

        }

        return activeNetworkInfo;
    }

    public static String getAPNTypeName(Context context) {
        // This default stays when there is no active network, and also for mobile with no extra
        // info. Mobile otherwise yields the lowercased APN name, and Wi-Fi yields "WIFI".
        String netTypeName = "无网络";
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netTypeName;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {// 移动网络
            if (networkInfo.getExtraInfo() != null) {
                String extraInfo = networkInfo.getExtraInfo().toLowerCase();
                netTypeName = extraInfo;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {// WIFI
            netTypeName = "WIFI";
        }
        return netTypeName;
    }
	
}
