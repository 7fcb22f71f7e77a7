/*
 * Sends chat messages through the NIM SDK and over HTTP to the IM server, uploads portrait, chat
 * and moment media, and turns server replies into StatusReceiver objects or small result maps.
 * Message-related calls get the server base from Configuration, fall back to a string resource
 * when it is null, then append an action path. The upload helpers serialize their fields as JSON
 * and pass the bytes through EncryptTool.encrypt only for non-https addresses. They send those
 * bytes as a single "param" part beside the file. The portrait, chat-media, moment and logout
 * helpers catch exceptions and return null, while upload declares them to its caller.
 */
package com.lormelix.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.arron.networklibrary.entity.RequestEntity;
import com.lormelix.NewXmppUtils.CustomMessage.AllCustomMessage;
import com.lormelix.R;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.util.CloudContextUtils;
import com.lormelix.util.HttpClientUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.NetUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.network.NetworkManager;
import com.utils.EzyCloudLogManager;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.tool.EncryptTool;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.MD5Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

public class NetUtils {

	private static final String TAG = "NetUtils";

	private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

	private static final String HOST_SEND = "notification.do?action=send";

	private static final String HOST_READ = "notification.do?action=read";

	private static final String SESSION_LOGOUT = "session.do?action=loginOut";

	/**
	 * Read once from XmppTool.ISENCRYPTION when this class is initialized. It decides whether
	 * upload sends one JSON "param" byte field or plain form fields.
	 */
	private static final boolean HTTP_ENCRYPT_ENABLED = XmppTool.ISENCRYPTION;

	/**
	 * Sends msg as a custom P2P message through the NIM SDK instead of over HTTP. For a VERIFY
	 * packet type, msg's messageType is first rewritten to "requestAuth", so the caller's object
	 * changes too. The outcome is reported only through requestCallback, and this method returns
	 * null in every case.
	 */
	public static StatusReceiver YunXinImSend(Context context, XMPPMessage msg, RequestCallback requestCallback) {
		if (msg.getType().equals(XMPPUtils.PacketTypeEnum.VERIFY)) {
			msg.setMessageType("requestAuth");
		}
		// Only the content and the message type are carried; the five remaining fields are empty
		// strings.
		AllCustomMessage allCustomMessage = new AllCustomMessage(msg.getContent(), msg.getMessageType(), "", "", "", "", "");

		IMMessage message = MessageBuilder.createCustomMessage(msg.getReceiver(), SessionTypeEnum.P2P, allCustomMessage);
		// If MessageBuilder yields null, nothing is sent and requestCallback is never invoked.
		if (message != null)
			NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(requestCallback);
		return null;
	}

	/**
	 * Posts msg to the send action, attaching the file at msg.getFilePath() when one is set. Video
	 * files also carry the thumbnail at msg.getVideoImageFile() and report progress through
	 * progressListener. Returns a StatusReceiver parsed from the reply, or null when no reply text
	 * came back. JSON and HTTP exceptions propagate to the caller.
	 */
	public static StatusReceiver upload(Context context, Configuration configuration, XMPPMessage msg, HttpClientUtils.ProgressListener progressListener)
			throws Exception {

		String host = configuration.getImHttpServerPath();
		if (host == null) {
			host = context.getString(R.id.default_im_httpserverbase);
		}
		host = host.concat(HOST_SEND);
		String responseStr = null;

		File file = null;
		File file_videoImage = null;
		if (msg.getFilePath() != null) {
			file = new File(msg.getFilePath());
		}

		if (msg.getVideoImageFile() != null) {
			file_videoImage = new File(msg.getVideoImageFile());
		}

		if (HTTP_ENCRYPT_ENABLED) {
			Map<String, byte[]> parameters = new HashMap<String, byte[]>();
			JSONObject jsonData = new JSONObject();
			jsonData.put("receiver", msg.getReceiver());
			jsonData.put("sender", msg.getSender());
			jsonData.put("receiverName", msg.getReceiverName());
			jsonData.put("senderName", msg.getSenderName());
			jsonData.put("title", msg.getTitle());
			// fileType and type are sent as their integer codes written as strings.
			jsonData.put("fileType", String.valueOf(msg.getFileType().toInteger()));
			jsonData.put("type", String.valueOf(msg.getType().toInteger()));
			jsonData.put("duration", String.valueOf(msg.getDuration()));
			jsonData.put("language", LanguageUtils.getNetHeadLanauge(context));
			if (msg.getMessageType() != null) {
				jsonData.put("messageType", msg.getMessageType());
			}

			String tempMessage = msg.getMessage();
			// message is added only when non-empty, so null and "" both leave the key out of the
			// request.
			if (!TextUtils.isEmpty(tempMessage)) {
				jsonData.put("message", tempMessage);
			}

			Log.i(TAG, " IM Message Request:" + jsonData);
			byte[] jsonBytes = jsonData.toString().getBytes();

			// Only non-https hosts have the JSON bytes passed through EncryptTool.encrypt before
			// they go under "param"; https hosts receive them as serialized.
			if (!host.startsWith("https")) {
				EncryptTool.encrypt(jsonBytes);
			}
			parameters.put("param", jsonBytes);
			// The same three headers are sent here, in the unencrypted branch and by logout: app
			// key, channel code and app version name.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("appkey", context.getString(R.string.server_appkey));
			headers.put("marketed", CloudContextUtils.getEzyCloudChannelCode(context));
			headers.put("version", ContextUtils.getVersionName(context));
			Log.i(TAG, " IM Message Header:" + headers.toString());
			// Non-video files go in one call, without a thumbnail or progress reporting.
			if (msg.getFileType() != XMPPUtils.FileTypeEnum.VIDEO) {
				responseStr = HttpClientUtils.doHttpPost(context, host, headers, parameters, file);
			} else {
				HttpClient httpclient = null;
				// Video uploads choose the client by scheme: getNewHttpClient for https, the
				// default client otherwise.
				if (host.startsWith("https")) {
					httpclient = HttpClientUtils.getNewHttpClient();
				} else {
					httpclient = HttpClientUtils.getDefaultHttpClient();
				}
				// The client is stored under the file path in VideoAdapterHelper's upload map
				// before the post starts, so it can be looked up by that key while the upload
				// runs.
				VideoAdapterHelper.getUploadHelpers().put(msg.getFilePath(), httpclient);

				responseStr = HttpClientUtils.doHttpPost(host, headers, parameters, file, file_videoImage, progressListener, msg, httpclient);
			}
		} else {
			// Unencrypted path: the same fields as above, sent as form parameters with
			// CONTENT_TYPE instead of as a single "param" byte field.
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("receiver", msg.getReceiver());
			parameters.put("sender", msg.getSender());
			parameters.put("receiverName", msg.getReceiverName());
			parameters.put("senderName", msg.getSenderName());
			parameters.put("title", msg.getTitle());
			parameters.put("fileType", String.valueOf(msg.getFileType().toInteger()));
			parameters.put("type", String.valueOf(msg.getType().toInteger()));
			parameters.put("duration", String.valueOf(msg.getDuration()));
			parameters.put("language", LanguageUtils.getNetHeadLanauge(context));
			if (msg.getMessageType() != null) {
				parameters.put("messageType", msg.getMessageType());
			}

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("appkey", context.getString(R.string.server_appkey));
			headers.put("marketed", CloudContextUtils.getEzyCloudChannelCode(context));
			headers.put("version", ContextUtils.getVersionName(context));

			String tempMessage = msg.getMessage();
			if (!TextUtils.isEmpty(tempMessage)) {
				parameters.put("message", tempMessage);
			}
			if (msg.getFileType() != XMPPUtils.FileTypeEnum.VIDEO) {
				responseStr = HttpClientUtils.doHttpPost(host, headers, parameters, file, CONTENT_TYPE);
			} else {
				HttpClient httpclient = null;
				if (host.startsWith("https")) {
					httpclient = HttpClientUtils.getNewHttpClient();
				} else {
					httpclient = HttpClientUtils.getDefaultHttpClient();
				}
				VideoAdapterHelper.getUploadHelpers().put(msg.getFilePath(), httpclient);

				responseStr = HttpClientUtils.doHttpPost(host, headers, parameters, file, file_videoImage, CONTENT_TYPE, progressListener, msg,
						httpclient);

			}
		}

		StatusReceiver statusReceiver = null;
		// A null reply yields null rather than a StatusReceiver holding default values.
		if (responseStr != null) {
			statusReceiver = new StatusReceiver(responseStr);
		}
		return statusReceiver;
	}

	/**
	 * Uploads a portrait with its base name and the user number as plain form parameters. When the
	 * server's result is "success", it returns the full and thumbnail URLs. Any other result, a
	 * null reply or any exception gives null.
	 */
	public static Map<String, String> uploadUserFile(Context context, String address, File portraitFile, String userNumber) {
		try {

			Map<String, String> params = new HashMap<String, String>();
			// 通过file的名字得到filename的值
			String filename = portraitFile.getName().substring(0, portraitFile.getName().lastIndexOf("."));
			// filename is the name up to its last dot: "avatar.jpg" gives "avatar". For a name
			// without a dot, lastIndexOf returns -1, substring throws, and the catch makes the
			// method return null.
			params.put("param", filename);
			params.put("user_num", userNumber);

			String responseStr = HttpClientUtils.doHttpPostForUploadPortrait(address, context, params, portraitFile);
			if (responseStr != null) {
				// On success the keys result, iconurl and smalliconurl must all be present; a
				// missing one throws JSONException and the method returns null.
				JSONObject result = new JSONObject(responseStr);
				String state = result.getString("result");
				if ("success".equals(state)) {
					Map<String, String> urls = new HashMap<String, String>();
					urls.put("portraitUrl", result.getString("iconurl"));
					urls.put("portraitThumbnailUrl", result.getString("smalliconurl"));
					return urls;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Delegates with no group id, so the request has no "groupid" key.
	 */
	public static Map<String, String> uploadUserFileV2(Context context, String address, File portraitFile, String mobileNumber, String key) {
		return uploadUserFileV2(context, address, portraitFile, mobileNumber, key, null);
	}

	/**
	 * Sends one JSON "param" field beside the portrait, encrypted only for non-https addresses.
	 * telnumber, userid and groupid are included only when non-null, and http_headers comes from
	 * NetUtil.getJsonHeaders. Success gives the same two-URL map as uploadUserFile; anything else
	 * gives null.
	 */
	public static Map<String, String> uploadUserFileV2(Context context, String address, File portraitFile, String mobileNumber, String key,
			String groupId) {
		try {

			// 通过file的名字得到filename的值
			String filename = portraitFile.getName().substring(0, portraitFile.getName().lastIndexOf("."));
			JSONObject jsonData = new JSONObject();
			jsonData.put("filename", filename);
			if (mobileNumber != null) {
				jsonData.put("telnumber", mobileNumber);
			}
			if (key != null) {
				jsonData.put("userid", key);
			}
			if (groupId != null) {
				jsonData.put("groupid", groupId);
			}
			jsonData.put("http_headers", NetUtil.getJsonHeaders(context));
			byte[] jsonBytes = jsonData.toString().getBytes();
			if (!address.startsWith("https")) {
				EncryptTool.encrypt(jsonBytes);
			}
			Map<String, byte[]> parameters = new HashMap<String, byte[]>();
			// 获取密文，这里要配合服务器包解密
			parameters.put("param", jsonBytes);

			String responseStr = HttpClientUtils.doHttpPostForUploadPortrait_V2(address, context, parameters, portraitFile);
			if (responseStr != null) {
				JSONObject result = new JSONObject(responseStr);
				String state = result.getString("result");
				if ("success".equals(state)) {
					Map<String, String> urls = new HashMap<String, String>();
					urls.put("portraitUrl", result.getString("iconurl"));
					urls.put("portraitThumbnailUrl", result.getString("smalliconurl"));
					return urls;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uploads a chat media file together with the user's id and name, merchant_id and file_type as
	 * a JSON "param". A "success" reply yields a map with "url" and "text". As in the other upload
	 * helpers, a file name without a dot throws before any request is made, so the method returns
	 * null.
	 */
	public static Map<String, Object> uploadChatMedial(Context context, String address, File audioFile, User user, String merchant_id, String file_type) {
		try {

			// 通过file的名字得到filename的值
			String filename = audioFile.getName().substring(0, audioFile.getName().lastIndexOf("."));
			JSONObject jsonData = new JSONObject();
			jsonData.put("user_id", user.getUserId());
			jsonData.put("user_name", user.getUserName());
			jsonData.put("merchant_id", merchant_id);
			jsonData.put("file_type", file_type);
			jsonData.put("http_headers", NetUtil.getJsonHeaders(context));
			byte[] jsonBytes = jsonData.toString().getBytes();
			if (!address.startsWith("https")) {
				EncryptTool.encrypt(jsonBytes);
			}
			Map<String, byte[]> parameters = new HashMap<String, byte[]>();
			// 获取密文，这里要配合服务器包解密
			parameters.put("param", jsonBytes);

			// jsonData is not touched by the encryption of jsonBytes, so this logs the readable
			// request.
			Log.i(TAG, "uploadrequest=" + jsonData.toString());
			String responseStr = HttpClientUtils.doHttpPostForUploadChatMedia(address, context, parameters, audioFile);
			if (responseStr != null) {
				Log.i(TAG, "responseStr=" + responseStr);
				JSONObject result = new JSONObject(responseStr);
				String state = result.getString("result");
				if ("success".equals(state)) {
					Map<String, Object> urls = new HashMap<String, Object>();
					urls.put("url", result.getString("url"));
					urls.put("text", result.getString("text"));
					return urls;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uploads a moment media file with a signed JSON request. It returns result and mediaUrl, plus
	 * mediaSmallUrl when the server sent one. A null reply, a non-success result or any exception
	 * gives null.
	 */
	public static Map<String, String> uploadMomentFile(Context context, String address, File portraitFile, String userid, String password,
			String msgtype, String buztype, int count) {
		try {
			EzyCloudLogManager.networkLog.d("URL", address);
			// 通过file的名字得到filename的值
			String filename = portraitFile.getName().substring(0, portraitFile.getName().lastIndexOf("."));
			JSONObject jsonData = new JSONObject();
			jsonData.put("userid", userid);
			jsonData.put("pwd", password);
			// The timestamp is in seconds, not milliseconds. The same value fills TimeStamp and
			// enters the signature, so the two always match.
			Long tsLong = System.currentTimeMillis() / 1000;
			jsonData.put("msgtype", msgtype);
			jsonData.put("buztype", buztype);
			jsonData.put("count", count);
			jsonData.put("TimeStamp", tsLong + "");
			// Example: userid "u1", password "p" and timestamp 1234 give the MD5 of "u1#p#1234".
			jsonData.put("Signature", MD5Util.MD5(userid + "#" + password + "#" + tsLong));
			jsonData.put("http_headers", NetUtil.getJsonHeaders(context));
			// the password is left out of the logged request
			JSONObject logData = new JSONObject(jsonData.toString());
			logData.remove("pwd");
			EzyCloudLogManager.networkLog.json("Request", logData.toString());
			byte[] jsonBytes = jsonData.toString().getBytes();
			if (!address.startsWith("https")) {
				EncryptTool.encrypt(jsonBytes);
			}
			Map<String, byte[]> parameters = new HashMap<String, byte[]>();
			// 获取密文，这里要配合服务器包解密
			parameters.put("param", jsonBytes);

			String responseStr = HttpClientUtils.doHttpPostForUploadMedia(address, context, parameters, portraitFile);
			EzyCloudLogManager.defaultLogImpl.json("Response", responseStr);
			if (responseStr != null) {
				JSONObject result = new JSONObject(responseStr);
				String state = result.getString("result");
				if ("success".equals(state)) {
					Map<String, String> urls = new HashMap<String, String>();
					urls.put("result", state);
					// The media URLs sit inside a nested media_id object. mediaSmallUrl is
					// optional and is left out of the map when missing.
					JSONObject js = result.getJSONObject("media_id");
					urls.put("mediaUrl", js.getString("mediaUrl"));
					if (js.has("mediaSmallUrl")) {
						urls.put("mediaSmallUrl", js.getString("mediaSmallUrl"));
					}
					return urls;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Marks messages as read by posting ids, unchanged, as the "id" form field to the read action,
	 * with no headers and no file. Returns null when no reply came back.
	 */
	public static StatusReceiver updateMessage(Context context, Configuration configuration, String ids) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", ids);
		StatusReceiver statusReceiver = null;

		String host = configuration.getImHttpServerPath();
		if (host == null) {
			host = context.getString(R.id.default_im_httpserverbase);
		}
		host = host.concat(HOST_READ);
		String responseStr = HttpClientUtils.doHttpPost(host, null, parameters, null, null);
		if (responseStr != null) {
			statusReceiver = new StatusReceiver(responseStr);
		}
		return statusReceiver;
	}

	/**
	 * Joins the server message ids with commas and posts them the same way as the String overload.
	 * Example: ids 5, 7 and 9 produce "5,7,9". A null or empty list returns null before any
	 * request is made.
	 */
	public static StatusReceiver updateMessage(Context context, Configuration configuration, List<XMPPMessage> messages) {
		StatusReceiver statusReceiver = null;

		if (messages == null || messages.size() == 0) {
			return null;
		}
		StringBuilder ids = new StringBuilder();
		for (XMPPMessage msg : messages) {
			// A comma goes before every id except the first, so there is no trailing separator.
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(msg.getServerMessageId());
		}

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", ids.toString());

		String host = configuration.getImHttpServerPath();
		if (host == null) {
			host = context.getString(R.id.default_im_httpserverbase);
		}
		host = host.concat(HOST_READ);
		String responseStr = HttpClientUtils.doHttpPost(host, null, parameters, null, null);
		if (responseStr != null) {
			statusReceiver = new StatusReceiver(responseStr);
		}
		return statusReceiver;
	}

	/**
	 * Posts the account as a form body to the logout action through NetworkManager, with the same
	 * three headers as upload. Any exception from the post is swallowed and gives null, as a
	 * missing reply does.
	 */
	public static StatusReceiver logout(Context context, Configuration configuration, String account) {
		StatusReceiver statusReceiver = null;

		String host = configuration.getImHttpServerPath();
		if (host == null) {
			host = context.getString(R.id.default_im_httpserverbase);
		}
		host = host.concat(SESSION_LOGOUT);

		String responseStr = null;
		RequestEntity requestEntity = new RequestEntity();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("account", account);
		requestEntity.setFormRequestBody(parameters);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appkey", context.getString(R.string.server_appkey));
		headers.put("marketed", CloudContextUtils.getEzyCloudChannelCode(context));
		headers.put("version", ContextUtils.getVersionName(context));
		requestEntity.setHeaders(headers);

		try {
			responseStr = NetworkManager.post(context, host, requestEntity).getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (responseStr != null) {
			statusReceiver = new StatusReceiver(responseStr);
		}
		return statusReceiver;
	}

}
