/*
 * Posts one reminder notification per broadcast that opens ShakeActivity when tapped; the fixed
 * notification id makes each new reminder replace any earlier one still shown.
 */
package com.lormelix.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lormelix.R;
import com.lormelix.ui.ShakeActivity;

/**
 * 摇一摇签到提醒：闹钟到时发一条通知，点开进入签到页。
 */
public class SigninReceiver extends BroadcastReceiver {

	private static final int NOTIFY_ID = 0x5191;
	private static final String CHANNEL = "signin";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		// Channels exist only from API 26 on; creating one whose id already exists keeps that
		// channel, so repeating this on every broadcast adds no channels.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent open = new Intent(context, ShakeActivity.class);
		// Needed because the activity is started from a receiver, outside any activity task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, open,
				0);
		// The channel id ties the notification to the channel created above; auto cancel removes
		// the notification once it is tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.remind))
				.setAutoCancel(true)
				.setContentIntent(pi);
		nm.notify(NOTIFY_ID, builder.build());
	}
}
