/*
 * Receives FCM messages, logs their sender, data and notification body, and turns the data map
 * into a NotificationIQNormalPacket using the same field rules as the GeTui path. A packet is
 * built only when messageid, sender and receiver are all present. It reaches TaldaZoService with
 * pushType FCM only while a user is logged in. notifyMessage builds a system notification from the
 * Title and Content data keys and numbers it with a static counter.
 */
package com.lormelix.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lormelix.TaldaZoService;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.user.LoginUserManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.taldazo.common.log.Log;

import java.util.Map;

import org.jivesoftware.smack.packet.NotificationIQNormalPacket;
import org.jivesoftware.smack.packet.NotificationIQPacket;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MyFirebaseMessagingService";
	/**
	 * Notification id for notifyMessage, incremented after each post so successive notifications
	 * get distinct ids instead of replacing each other; it is static, so every instance in the
	 * process shares it.
	 */
	private static int status_code = 0;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.i(TAG, "From: " + remoteMessage.getFrom());
		if (remoteMessage.getData().size() > 0) {
			Log.i(TAG, "Message data payload: " + remoteMessage.getData());
		}

		// 通知栏
		if (remoteMessage.getNotification() != null) {
			Log.i(TAG,
					"Message Notification Body: "
							+ remoteMessage.getNotification().getBody());
		}
		Log.i(TAG, "From: " + remoteMessage.getFrom());
		String key = "";
		key = remoteMessage.getData().get(key);
		Log.i(TAG, "Title: " + remoteMessage.getData().get("Title"));
		Log.i(TAG, "data: " + remoteMessage.getData());
		Map<String, String> obj = remoteMessage.getData();
		Log.i(TAG, "obj=: " + obj.toString());
		jasonmessage(obj);
		
	}
	
	public void jasonmessage(Map<String, String> Content){
		boolean result;
		
		result =TextUtils.isEmpty(Content.toString()); 
		try {
			if(result != true){
				Map<String, String> content= Content;
				String messageid = content.get("messageid");
				String sender = content.get("sender");
				String receiver = content.get("receiver");
				// Map.get returns null for a missing key, so a message lacking any of the three
				// ids is skipped without an exception. senderName and createtimestamp are not
				// checked and may be set to null.
				if (messageid != null && sender != null && receiver != null) {
					NotificationIQNormalPacket iQPack = new NotificationIQNormalPacket();
					iQPack.setId(messageid);
					iQPack.setSender(sender);
					iQPack.setReceiver(receiver);
					iQPack.setSenderName(content.get("senderName"));
					if (content.containsKey("receiverName")) {
						String receiverName = content.get("receiverName");
						// The text "null" counts as absent for receiverName, duration, groupid and
						// videopic.
						if (receiverName != null
								&& !receiverName.equals("null")) {
							iQPack.setReceiverName(content.get("receiverName"));
						}
					}
					iQPack.setCreateTimestamp(content.get("createtimestamp"));
					if (content.containsKey("message")) {
						iQPack.setMessage(content.get("message"));
					} else {
						iQPack.setMessage("");
					}
					if (content.containsKey("type")) {
						String type = content.get("type");
						if (type != null) {
							// A non-numeric type makes parseInt throw; the catch below prints the
							// trace and the message is dropped.
							iQPack.setPacketType(Integer.parseInt(type));
						}

					}
					if (content.containsKey("duration")) {
						String duration = content.get("duration");
						if (duration != null && !duration.equals("null")) {
							iQPack.setDuration(duration);
						}
					}
					if (content.containsKey("messageType")) {
						iQPack.setMessageType(content.get("messageType"));
					}
					if (content.containsKey("title")) {
						iQPack.setTitle(content.get("title"));
					}
					if (content.containsKey("file")) {
						iQPack.setFile(content.get("file"));
					}

					if (content.containsKey("fileType")) {
						iQPack.setFileType(content.get("fileType"));
					}
					if (content.containsKey("groupid")) {
						String groupid = content.get("groupid");
						if (groupid != null && !groupid.equals("null")) {
							iQPack.setGroupId(groupid);
						}
					}
					if (content.containsKey("videopic")) {
						String videopic = content.get("videopic");
						if (videopic != null && !videopic.equals("null")) {
							iQPack.setVideopic(videopic);
						}
					}
					
					// isArrived is always false on this path.
					OnXMPPMessageReceived(this,iQPack,false);
				}
				
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void OnXMPPMessageReceived(Context mContext,NotificationIQPacket iqPacket, boolean isArrived) {

		final Configuration configuration = new AndroidConfiguration(mContext);

		Log.i(TAG, "iqPacket" + iqPacket.toString());

		if (LoginUserManager.isLogined(configuration))// 如果已经登录了
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(mContext, TaldaZoService.class);
			Bundle bd = new Bundle();
			bd.putSerializable("cloudconstant_data", iqPacket);
			// The literal "FCM" equals PushType.FCM.toString(), just as GeTuiPushService sends its
			// own channel's label.
			bd.putString("pushType", "FCM");
			bd.putBoolean("isArrived", isArrived);
			intent.putExtras(bd);
			mContext.startService(intent);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void notifyMessage(RemoteMessage message) {
		
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(this);
		Intent it = new Intent(this, this.getClass());
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
		// rather than create a new one.
		PendingIntent contentIndent = PendingIntent.getActivity(this, 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setTicker(message.getData().get("Title"));
		builder.setContentTitle(message.getData().get("Title"));
		builder.setContentText(message.getData().get("Content"));
		
		builder.setSmallIcon(R.drawable.icon);
		
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		
		builder.setWhen(System.currentTimeMillis());
		
		builder.setAutoCancel(true);
		
		builder.setContentIntent(contentIndent);

		// Posting under the current counter and then incrementing it gives ids 0, 1 and 2 for
		// three messages, which keeps earlier notifications on screen.
		manager.notify(status_code, builder.getNotification());
		status_code++;
	}
}
