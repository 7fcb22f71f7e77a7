/*
 * Reads the required "result" and "sharetext" into a string map. "sharetext" keeps its own key
 * rather than "text", so callers look it up by that name.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareContentParser extends BaseParser<Map<String, String>> {

	@Override
	public Map<String, String> parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);

		final String result = json.getString("result");

		final String text = json.getString("sharetext");

		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("result", result);
		resultMap.put("sharetext", text);

		return resultMap;
	}

}
