/*
 * Wraps a single SharedPreferences instance chosen at construction, with typed get and put
 * overloads plus named aliases that forward to them. Each write opens its own editor and applies
 * it, so several puts become separate commits. apply updates memory at once and writes to disk in
 * the background, so a read made straight after a put already sees the new value.
 */
package com.lormelix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes one preference file. The one-argument constructor uses the app's default
 * preferences, the same file other classes reach through PreferenceManager.getDefaultSharedPreferences.
 */
public class SharedPreferencesUtil {
	private final SharedPreferences preferences;

	public SharedPreferencesUtil(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The same fileName used anywhere in the app opens the same file. MODE_PRIVATE limits the file
	 * to this app.
	 */
	public SharedPreferencesUtil(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Java picks the overload from the default's static type: get(key, 5) reads an int and
	 * get(key, 5L) reads a long. The stored value must be of that type, since reading a key saved
	 * as an int with a String default throws ClassCastException.
	 */
	public String get(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int get(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long get(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	/**
	 * Each put applies on its own. Two puts in a row are two commits, not one batch.
	 */
	public void put(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void put(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void put(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	/**
	 * These aliases only forward to the overloads. For example, getLong(key, 0L) reaches
	 * get(String, long).
	 */
	public String getString(String key, String defValue) {
		return get(key, defValue);
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return get(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		put(key, value);
	}

	public int getInt(String key, int defValue) {
		return get(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return get(key, defValue);
	}

	public void putLong(String key, long value) {
		put(key, value);
	}

	/**
	 * Removing a key that was never stored has no effect.
	 */
	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
