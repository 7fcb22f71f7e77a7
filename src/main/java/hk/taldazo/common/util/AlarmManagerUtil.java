/*
 * Schedules and cancels a repeating wake-up broadcast through AlarmManager. Every PendingIntent
 * here uses the same request code with FLAG_UPDATE_CURRENT. A stopAlarm call therefore cancels the
 * alarm only when it builds an Intent that matches the one started, such as one with the same
 * action and data; extras are not compared.
 */
package hk.taldazo.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerUtil {
	
	static final int REQUESTCODE=0xDD20;
	private static final String TAG="AlarmManagerUtil";
	
	public static PendingIntent startAlarm(Context context, String action ,int time){
		Intent intent=new Intent(action);
		return startAlarm(context,intent,time);
	}
	
	public static PendingIntent startAlarm(Context context, Intent intent,int time){
		// Lets the broadcast reach receivers in packages that are in the stopped state.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent pi= PendingIntent.getBroadcast(context, REQUESTCODE,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am=(AlarmManager )  context.getSystemService(Context.ALARM_SERVICE);
		
		// The first delivery is due now, then roughly every time milliseconds; inexact repeating
		// lets the system batch deliveries, and RTC_WAKEUP wakes the device.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), time, pi);
		
		return pi;
	}
	
	public static void stopAlarm(Context context,String action){
		Intent intent=new Intent(action);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		PendingIntent pi= PendingIntent.getBroadcast(context, REQUESTCODE,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am=(AlarmManager )  context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
	public static void stopAlarm(Context context,PendingIntent pi){
		AlarmManager am=(AlarmManager )  context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
	
	public static void stopAlarm(Context context,Intent intent){
		PendingIntent pi= PendingIntent.getBroadcast(context, REQUESTCODE,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am=(AlarmManager )  context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

}
