/*
 * Static helpers over a SharedPreferences that holds a phone number and a check number under fixed
 * keys. The two deprecated readers return null when a key is unset, and clear removes both keys in
 * one edit.
 */
package com.lormelix.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtils {
	@Deprecated
    public static String getPhoneNumber(SharedPreferences pref){
		return pref.getString("cloudconstant_phone_number", null);
	}
    @Deprecated
	public static String getCheckNumber(SharedPreferences pref){
    	String checkNumber = pref.getString("cloudconstant_check_number", null);
		if(!TextUtils.isEmpty(checkNumber)){
		}
		return checkNumber;
	}
	public static void clear(SharedPreferences pref){
		final SharedPreferences.Editor editor=pref.edit();
		editor.remove("cloudconstant_phone_number");
		editor.remove("cloudconstant_check_number");
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}
}
