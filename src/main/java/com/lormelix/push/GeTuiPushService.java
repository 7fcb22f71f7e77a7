/*
 * Receives GeTui SDK callbacks. A new client id is stored as the GE_TUI token in the PushManager
 * singleton, which then attempts registration. Each transmitted payload is parsed as JSON into a
 * NotificationIQNormalPacket and, while a user is logged in, handed to TaldaZoService by starting
 * it with the packet as an extra. The pid, online-state and command-result callbacks do nothing.
 */
package com.lormelix.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormelix.TaldaZoService;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.user.LoginUserManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.utils.EzyCloudLogManager;

import hk.taldazo.common.log.Log;

import org.jivesoftware.smack.packet.NotificationIQNormalPacket;
import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges GeTui push callbacks into the app. Transmitted payloads become notification packets,
 * which reach TaldaZoService only while a user is logged in.
 */
public class GeTuiPushService extends GTIntentService
{

	private static final String TAG = "GeTuiPushService";

	@Override
	public void onReceiveServicePid(Context context, int pid) {

	}

	@Override
	public void onReceiveClientId(Context context, String clientid)
	{
		EzyCloudLogManager.defaultLogImpl.d(TAG, "GE_TUI token = " + clientid);

		// Type and token go onto the shared PushManager before registering, so its log line
		// reports GE_TUI and this id; sendRegistrationToEzyCloudServer does nothing until setUser
		// has given it a user.
		PushManager.getInstance().setPushType(PushType.GE_TUI);
		PushManager.getInstance().setPushToken(clientid);
		PushManager.getInstance().sendRegistrationToEzyCloudServer();
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg)
	{

		EzyCloudLogManager.defaultLogImpl.d(TAG, new String(msg.getPayload()));

		JSONObject obj = null;
		try
		{
			// getString throws JSONException for an absent key, so messageid, sender, receiver,
			// senderName and createtimestamp are all required; a payload missing any of them falls
			// into the catch and no packet is sent.
			obj = new JSONObject((new String(msg.getPayload())));
			String messageid = obj.getString("messageid");
			String sender = obj.getString("sender");
			String receiver = obj.getString("receiver");
			if (messageid != null && sender != null && receiver != null)
			{
				NotificationIQNormalPacket iQPack = new NotificationIQNormalPacket();
				iQPack.setId(messageid);
				iQPack.setSender(sender);
				iQPack.setReceiver(receiver);
				iQPack.setSenderName(obj.getString("senderName"));
				if (obj.has("receiverName"))
				{
					String receiverName = obj.getString("receiverName");
					// The text "null" counts as absent here and for duration, groupid and
					// videopic, which leaves those packet fields unset.
					if (receiverName != null && !receiverName.equals("null"))
					{
						iQPack.setReceiverName(obj.getString("receiverName"));
					}
				}
				iQPack.setCreateTimestamp(obj.getString("createtimestamp"));
				if (obj.has("message"))
				{
					iQPack.setMessage(obj.getString("message"));
				}
				else
				{
					iQPack.setMessage("");
				}
				if (obj.has("type"))
				{
					String type = obj.getString("type");
					if (type != null)
					{
						// A non-numeric type such as "2a" makes parseInt throw
						// NumberFormatException; the second catch only prints the trace, so the
						// whole message is dropped.
						iQPack.setPacketType(Integer.parseInt(type));
					}

				}
				if (obj.has("duration"))
				{
					String duration = obj.getString("duration");
					if (duration != null && !duration.equals("null"))
					{
						iQPack.setDuration(duration);
					}
				}
				if (obj.has("messageType"))
				{
					iQPack.setMessageType(obj.getString("messageType"));
				}
				if (obj.has("title"))
				{
					iQPack.setTitle(obj.getString("title"));
				}
				if (obj.has("file"))
				{
					iQPack.setFile(obj.getString("file"));
				}

				if (obj.has("fileType"))
				{
					iQPack.setFileType(obj.getString("fileType"));
				}
				if (obj.has("groupid"))
				{
					String groupid = obj.getString("groupid");
					if (groupid != null && !groupid.equals("null"))
					{
						iQPack.setGroupId(groupid);
					}
				}
				if (obj.has("videopic"))
				{
					String videopic = obj.getString("videopic");
					if (videopic != null && !videopic.equals("null"))
					{
						iQPack.setVideopic(videopic);
					}
				}
				// isArrived is always false on this path.
				onXMPPMessageReceived(context, iQPack,false);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {

	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

	}


	/**
	 * Passes the packet to TaldaZoService as a serializable extra, tagged with pushType "getui"
	 * from PushType.toString. If no user is logged in, the packet is discarded without any log
	 * beyond the one above.
	 */
	protected void onXMPPMessageReceived(Context context, NotificationIQPacket iqPacket, boolean isArrived) {
		
		final Configuration configuration = new AndroidConfiguration(context);
		
		Log.i(TAG, "iqPacket" + iqPacket.toString());
		
		// Login state is read from a new AndroidConfiguration on each call, so a logout takes
		// effect for the next push.
		if (LoginUserManager.isLogined(configuration))//如果已经登录了
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(context, TaldaZoService.class);
			Bundle bd = new Bundle();
			// TaldaZoService receives the packet under cloudconstant_data; putSerializable accepts
			// it because NotificationIQPacket is Serializable.
			bd.putSerializable("cloudconstant_data", iqPacket);
			bd.putString("pushType", PushType.GE_TUI.toString());
			bd.putBoolean("isArrived", isArrived);
			intent.putExtras(bd);
			context.startService(intent);
		}
	}
}
