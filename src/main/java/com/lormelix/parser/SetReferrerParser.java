/*
 * Parses a set-referrer reply. The required "result" and "text" are always returned, and on
 * "success" the integer awards "my_award" and "referee_award" are added as decimal strings.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetReferrerParser extends BaseParser<Map<String, String>> {

	@Override
	public Map<String, String> parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);

		final String result = json.getString("result");

		final String text = json.getString("text");

		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("result", result);
		resultMap.put("text", text);
		// The awards are read only on success, so a failure reply need not carry them.
		if ("success".equals(result)) {
			int my_award = json.getInt("my_award");
			resultMap.put("my_award", my_award + "");

			int referee_award = json.getInt("referee_award");
			resultMap.put("referee_award", referee_award + "");
		}

		return resultMap;
	}

}
