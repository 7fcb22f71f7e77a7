/*
 * Turns a JSON response into a map with five string entries: result, text, userid, datakey and
 * hasNewMsg, each read only when its key exists. The map always holds all five keys, and an absent
 * field maps to null, so callers must check the values rather than use containsKey.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the common result/text/userid/datakey/hasNewMsg response fields.
 */
public class CommonParser extends BaseParser<Map<String,String>> {

	public CommonParser() {
		
	}

	@Override
	public Map<String, String> parseJSON(String paramString)
			throws JSONException {
		JSONObject json = new JSONObject(paramString);
		String result = null;
		if (json.has("result")){
			result = json.getString("result");
		}
		String text = null;
		if (json.has("text")){
			text = json.getString("text");
		}
		String userid = null;
		if (json.has("userid")){
			userid = json.getString("userid");
		}
		String datakey = null;
		if (json.has("datakey")){
			datakey = json.getString("datakey");
		}
		
		// hasNewMsg is stored as the string "true"/"false"
		String isnewmsg = null;
		if (json.has("hasNewMsg")){
			// getBoolean throws JSONException when hasNewMsg can't be read as a boolean, so a
			// malformed value fails the whole parse instead of leaving null.
			if(json.getBoolean("hasNewMsg"))
				isnewmsg = "true";
			else
				isnewmsg = "false";
		}
		Map<String,String> resultMap = new HashMap<String,String>();
		resultMap.put("result", result);
		resultMap.put("text", text);
		resultMap.put("userid", userid);
		resultMap.put("datakey", datakey);
		resultMap.put("hasNewMsg", isnewmsg);
		return resultMap;
	}

}
