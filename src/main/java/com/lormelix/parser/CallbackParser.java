/*
 * Parses a callback reply into a string map holding result and text, plus errno when present.
 * result and text are required; if either is missing, JSONException is thrown.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回叫消息解析类
 *
 */
public class CallbackParser extends BaseParser <Map<String, String>>{

	@Override
	public Map<String, String> parseJSON(String paramString) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject(paramString);
		String result = obj.getString("result");
		String text = obj.getString("text");
		map.put("result", result);
		map.put("text", text);
		if(obj.has("errno")){
			int errno = obj.getInt("errno");
			// errno is stored as its decimal text, for example 3 becomes "3".
			map.put("errno", ""+errno);
		}
			
		return map;
	}

}
