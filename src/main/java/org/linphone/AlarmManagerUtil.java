/*
 * Schedules and cancels a repeating broadcast through AlarmManager. The alarm is keyed by an
 * intent action and one shared request code, so stopAlarm builds a matching PendingIntent and
 * cancels the alarm that startAlarm set.
 */
package org.linphone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import hk.taldazo.common.log.Log;

public class AlarmManagerUtil {

	static final int REQUESTCODE = 56608;
	private static final String TAG = "AlarmManagerUtil";

	public static void startAlarm(Context context, String intentAction, int intervalMiliseconds) {
		Intent intent = new Intent(intentAction);
		PendingIntent sender = PendingIntent.getBroadcast(context, REQUESTCODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);// 创建PendingIntent
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake a sleeping device. The first broadcast is due at once, and the system
		// may shift later ones around the interval.
		am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), intervalMiliseconds, sender);
		
		Log.d(TAG, "startAlarm() succ !");
	}

	public static void stopAlarm(Context context, String intentAction) {
		Intent intent = new Intent(intentAction);
		PendingIntent sender = PendingIntent.getBroadcast(context, REQUESTCODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		Log.d(TAG, "stopAlarm() succ !");
	}

}
