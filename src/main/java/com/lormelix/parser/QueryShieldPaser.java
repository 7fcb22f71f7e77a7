/*
 * Reads a reply with a required "result", "text" and three integer flags ("localvisible",
 * "idvisible", "numvisible") and returns all five as strings in a map. Any missing key, or a flag
 * that cannot be read as an int, throws JSONException.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryShieldPaser extends BaseParser<Map<String, String>> {

	@Override
	public Map<String, String> parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		final String result = json.getString("result");
		final String text = json.getString("text");
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("result", result);
		resultMap.put("text", text);
		
		// The flag is stored as decimal text, e.g. 1 becomes "1".
		int localvisible = json.getInt("localvisible");
		resultMap.put("localvisible", localvisible + "");
		
		int idvisible = json.getInt("idvisible");
		resultMap.put("idvisible", String.valueOf(idvisible));
		
		int numvisible = json.getInt("numvisible");
		resultMap.put("numvisible",String.valueOf(numvisible));
		
		return resultMap;
	}

}
