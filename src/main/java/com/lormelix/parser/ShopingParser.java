package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the result/text reply of the shopping server (QR login). A missing text maps to "".
 */
public class ShopingParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString) throws JSONException {
		JSONObject json = new JSONObject(paramString);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", json.getString("result"));
		resultMap.put("text", json.has("text") ? json.getString("text") : "");
		return resultMap;
	}
}
