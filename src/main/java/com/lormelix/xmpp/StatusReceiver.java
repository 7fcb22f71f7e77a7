/*
 * Parses a server reply holding returnCode plus an optional returnMsg and an optional Id.
 * Malformed JSON or a missing returnCode is caught, which leaves the defaults 0, null and "0".
 */
package com.lormelix.xmpp;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusReceiver {

	private int returnCode = 0;

	private String returnMsg = null;
	
	private String id = "0";

	public StatusReceiver(String json) {
		try {
			JSONObject jobj = new JSONObject(json);
			returnCode = jobj.getInt("returnCode");
			if (jobj.has("returnMsg")) {
				returnMsg = jobj.getString("returnMsg");
			} else {
				returnMsg = null;
			}
			if (jobj.has("Id")) {
				id = jobj.getString("Id");
			} else {
				id = "0";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public String getId() {
		return id;
	}
}
