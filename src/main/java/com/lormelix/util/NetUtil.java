/*
 * Static helpers for HTTP requests through NetworkManager and for the JSON client header object.
 * get and httpJsonPost send a request, and only on status 200 hand the body to the RequestVo's
 * parser. Any other status or any exception gives null. getJsonHeaders builds a new object on each
 * call and also stores it in jsonHeaders.
 */
package com.lormelix.util;

import android.content.Context;
import android.os.Build;

import com.arron.networklibrary.entity.ResponseEntity;
import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.network.NetworkManager;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class NetUtil {

	private static final String TAG = "NetUtil";

	private static final boolean HTTP_ENCRYPT_ENABLED = true;
	private static boolean isHeadersSet = false;
	public static BasicHeader[] headers = new BasicHeader[10];
	/**
	 * Holds the last object built by getJsonHeaders; isJsonHeaderSet becomes true once one is
	 * built.
	 */
	private static JSONObject jsonHeaders = null;
	private static boolean isJsonHeaderSet = false;

	/**
	 * Fills appkey, device, OS, app version, market id, protocol "1" and language; returns null if
	 * any step throws.
	 */
	public static JSONObject getJsonHeaders(Context context) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			String appKey = context.getString(R.string.server_appkey);
			jsonObj.put("appkey", appKey);
			jsonObj.put("devicetype", "Android");
			jsonObj.put("devicename", Build.MODEL);
			jsonObj.put("osversion", Build.VERSION.RELEASE);
			jsonObj.put("appversion",
					AppContextUtils.getVersionName(context));
			jsonObj.put("marketid",
					CloudContextUtils.getEzyCloudChannelCode(context));
			jsonObj.put("protocol", "1");
			jsonObj.put("language",
					LanguageUtils.getNetHeadLanauge(context));
			NetUtil.jsonHeaders = jsonObj;
			isJsonHeaderSet = true;
			jsonObj = NetUtil.jsonHeaders;
		} catch (Exception e) {
			e.printStackTrace();
			jsonObj = null;
		}
		return jsonObj;
	}

	public static Object get(Context context, RequestVo vo) {
		Object obj = null;
		String url = vo.getRequestUrl();
		try {
			ResponseEntity responseEntity = NetworkManager.get(context, url,
					null);
			if (responseEntity.getCode() == HttpStatus.SC_OK) {
				obj = vo.getJsonParser().parseJSON(responseEntity.getResponse());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * jsonPost and the two-argument httpJsonPost both end up in the three-argument form with
	 * isFastMode false.
	 */
	public static Object jsonPost(Context context, RequestVo vo) {
		return httpJsonPost(context, vo);
	}

	public static Object httpJsonPost(Context context, RequestVo vo) {
		return httpJsonPost(context, vo, false);
	}

	public static Object httpJsonPost(Context context, RequestVo vo,
			boolean isFastMode) {
		Object obj = null;
		String requestUrl = vo.getRequestUrl();
		try {
			// A RequestVo without JSON data sends nothing and returns null.
			if (vo.getRequestJsonData() != null) {
				String requestJsonString = vo.getRequestJsonData().toString();
				ResponseEntity responseEntity = NetworkManager.post(context,
						requestUrl, requestJsonString, null);
				if (responseEntity.getCode() == HttpStatus.SC_OK) {
					obj = vo.getJsonParser().parseJSON(
							responseEntity.getResponse());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Sends a GET and ignores the response; errors are only printed.
	 */
	public static void execute(Context context, String url) {
		try {
			NetworkManager.get(context, url, (Object) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
