/*
 * Extracts the result, text, msgid and msgts strings of a publish response into a string map.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发布成功Json返回
 * 
 *
 */
public class PublishParser extends BaseParser<Map<String,String>> {

	@Override
	public Map<String, String> parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		String result = null;
		if(jsonObject.has("result")){
			result = jsonObject.getString("result");
		}
		String text = null;
		if(jsonObject.has("text")){
			text = jsonObject.getString("text");
		}
		String msgid = null;
		if(jsonObject.has("msgid")){
			msgid = jsonObject.getString("msgid");
		}
		String msgts = null;
		if(jsonObject.has("msgts")){
			msgts = jsonObject.getString("msgts");
		}
		// All four keys are always put, and any one absent from the JSON maps to null. For
		// example, {"result":"fail"} gives null for msgid and msgts, so get alone cannot tell a
		// missing key from a null value.
		Map<String,String> map = new HashMap<String, String>();
		map.put("result", result);
		map.put("text", text);
		map.put("msgid", msgid);
		map.put("msgts", msgts);

		return map;
	}

}
