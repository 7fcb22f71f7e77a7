/*
 * Returns the required "result" and "text" of a share-location reply in a string map. A missing
 * key throws JSONException, and nothing else in the reply is read.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetShareLocationParser extends BaseParser<Map<String, String>> {

	@Override
	public Map<String, String> parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);

		final String result = json.getString("result");

		final String text = json.getString("text");

		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("result", result);
		resultMap.put("text", text);

		return resultMap;
	}

}
