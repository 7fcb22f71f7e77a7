/*
 * Static helpers for balance values and request preconditions. Amount strings are parsed into
 * integers, defaulting to 0. Other helpers check network and SIP registration and show a toast
 * with the reason when either is missing.
 */
package hk.taldazo.sipstack.message;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import hk.taldazo.sipstack.R;

import org.linphone.LinphoneManager;

public class FeeManager {
	/**
	 * Parses the string, then integer-divides by ten: "125" gives 12 and "-7" gives 0. Null or
	 * non-numeric input gives 0.
	 */
	public static int convertToFeeInteger(String str) {
		int i = 0;
		if (str != null) {
			try {
				i = Integer.parseInt(str) / 10;
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
		return i;
	}
	
	/**
	 * Same parse without scaling, so "125" gives 125 and null or non-numeric input gives 0.
	 */
	public static int convertToInteger(String str) {
        int i = 0;
        if (str != null) {
            try {
                i = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }
	
	//是否有网络连接
    public static boolean getNetWorkSate(Context ctx){
         ConnectivityManager  cm  = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo  networkinfo = cm.getActiveNetworkInfo();
         // True only when an active network exists and reports itself available.
         if(networkinfo != null&&networkinfo.isAvailable())
             return true;
         return false;
     } 
    
    public static boolean checkRegisterStatus(Context context){
    	boolean success = false;
		if(getNetWorkSate(context)){
			boolean isRegistered=false;
			// Any failure while reading the core's registration leaves isRegistered false, which
			// is reported as not logged in.
			try{
				if(LinphoneManager.isInstanciated()) 
				{
					isRegistered=LinphoneManager.getLc().isRegistered();
				}
			}
			catch(Throwable e1){
				e1.printStackTrace();
			}
		    if(!isRegistered){
				Toast.makeText(context, R.string.sip_no_login, Toast.LENGTH_SHORT).show();
			}else {
				success = true;
			};
		}else{
			Toast.makeText(context, R.string.nonetwordremindtext, Toast.LENGTH_SHORT).show();
		}
		return success;
    }
}
