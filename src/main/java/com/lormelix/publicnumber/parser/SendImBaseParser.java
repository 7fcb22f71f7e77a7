package com.lormelix.publicnumber.parser;

import com.lormelix.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the plain answer of the merchant chat requests (send message, send menu choice, close
 * news): a map with "result" and "text" ("" when the reply has none).
 */
public class SendImBaseParser extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result", jsonObject.getString("result"));
		map.put("text", jsonObject.optString("text", ""));
		return map;
	}
}
