/*
 * Static helpers for merchant-specific chat menu logic: one reads a stored user type, the other
 * compares two ids.
 */
package com.lormelix.publicnumber.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lormelix.R;

public class ChatISMerchant {
    public static boolean IsMerchant(Context mContext,String userid){
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The key is the user id followed by the pref_usertype string; a missing entry yields
        // null, which counts as not a merchant.
        String usertype = mPref.getString(userid+mContext.getString(R.string.pref_usertype), null);
        if("M".equals(usertype)){
            return true;
        }

        return false;
    }

    public static boolean UseridEqualUserid(String merchang_id,String userid){
        // merchang_id must not be null; the comparison is case-sensitive.
        if(merchang_id.equals(userid)){
            return true;
        }else{
            return false;
        }
    }
}
