package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the plain result/text reply of the ad, transfer and merchant requests. Absent fields
 * map to null.
 */
public class AdvBaseParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString) throws JSONException {
		JSONObject json = new JSONObject(paramString);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", json.has("result") ? json.getString("result") : null);
		resultMap.put("text", json.has("text") ? json.getString("text") : null);
		return resultMap;
	}
}
