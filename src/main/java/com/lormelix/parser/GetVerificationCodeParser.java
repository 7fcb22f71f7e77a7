/*
 * Parses a verification-code reply into a map of the required "result" and "text", the required
 * "type" on success, and an "errno" Integer that is -1 when the reply has none.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */
public class GetVerificationCodeParser extends BaseParser<Map<String, Object>> {

	@SuppressWarnings("unchecked")
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
	    JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");

		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", result);
		resultMap.put("text", json.getString("text"));

		if ("success".equals(result)) {
			resultMap.put("type", json.getString("type"));
		}
		
		if(json.has("errno"))
		{
			// getInt throws JSONException if errno is present but not numeric.
			resultMap.put("errno", json.getInt("errno"));
		}
		else
		{
			resultMap.put("errno", -1);
		}

		return resultMap;
	}
}
