/*
 * Stores square app entries in the default SharedPreferences, one entry per index, by appending
 * the index to a fixed key prefix for each field. A second pair of methods keeps whole list
 * strings under a caller-chosen key such as SQUARE_APP_GAME or SQUARE_APP_OHTHER. Writes use
 * commit, so each call blocks until the values are saved.
 */
package com.lormelix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lormelix.bo.SquareAppInfo;

public class SquareAppInfoManager {

	private static final String SQUARE_APP_ENABLE = "SQUARE_APP_ENABLE";
	private static final String SQUARE_APP_TITLE = "SQUARE_APP_TITLE";
	private static final String SQUARE_APP_ICON_URL = "SQUARE_APP_ICON_URL";
	private static final String SQUARE_APP_URL = "SQUARE_APP_URL";
	private static final String SQUARE_APP_TARGET = "SQUARE_APP_TARGET";
	private static final String SQUARE_APP_STARTPARAM = "SQUARE_APP_STARTPARAM";
	private static final String SQUARE_APP_CACHE_ENABLED = "SQUARE_APP_CACHE_ENABLED";

	public static final String SQUARE_APP_GAME = "SQUARE_APP_GAME";
	public static final String SQUARE_APP_OHTHER = "SQUARE_APP_OHTHER";

	private SharedPreferences mPref;

	public SquareAppInfoManager(Context context) {
		this.mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Writes seven values under prefix plus index, so index 3 stores its title at
	 * "SQUARE_APP_TITLE3". commit blocks until saved.
	 */
	public void setAppInfo(SquareAppInfo appInfo, int index) {
		SharedPreferences.Editor e = mPref.edit();
		e.putBoolean(SQUARE_APP_ENABLE + index, appInfo.isEnable());
		e.putString(SQUARE_APP_TITLE + index, appInfo.getTitle());
		e.putString(SQUARE_APP_ICON_URL + index, appInfo.getIconUrl());
		e.putString(SQUARE_APP_URL + index, appInfo.getUrl());
		e.putInt(SQUARE_APP_TARGET + index, appInfo.getTarget());
		e.putString(SQUARE_APP_STARTPARAM + index, appInfo.getStartParam());
		e.putBoolean(SQUARE_APP_CACHE_ENABLED + index,
				appInfo.isAppCacheEnabled());
		e.commit();
	}

	/**
	 * Missing keys fall back to disabled, empty strings and target 0, but the cache flag falls
	 * back to true.
	 */
	public SquareAppInfo getAppInfo(int index) {
		SquareAppInfo appInfo = new SquareAppInfo();
		appInfo.setEnable(mPref.getBoolean(SQUARE_APP_ENABLE + index, false));
		appInfo.setTitle(mPref.getString(SQUARE_APP_TITLE + index, ""));
		appInfo.setIconUrl(mPref.getString(SQUARE_APP_ICON_URL + index, ""));
		appInfo.setUrl(mPref.getString(SQUARE_APP_URL + index, ""));
		appInfo.setTarget(mPref.getInt(SQUARE_APP_TARGET + index, 0));
		appInfo.setStartParam(mPref.getString(SQUARE_APP_STARTPARAM + index, ""));
		appInfo.setAppCacheEnabled(mPref.getBoolean(SQUARE_APP_CACHE_ENABLED + index, true));
		return appInfo;
	}

	public void setAppInfoList(String listData, String type) {
		SharedPreferences.Editor e = mPref.edit();
		// The type string is the preference key itself, so each type holds one list string that
		// replaces the previous one.
		e.putString(type, listData);
		e.commit();
	}

	public String getAppInfoList(String type) {
		// Returns an empty string when no list was stored for this type.
		return mPref.getString(type, "");
	}

}
