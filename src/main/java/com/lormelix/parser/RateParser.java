/*
 * Extracts two rate descriptions from "rate_list" into a two-slot array: index 0 for type
 * "landcall" and index 1 for type "cbkcall". Null comes back when result is not "success" or when
 * any lookup inside the try fails. Only unparseable content throws.
 */
package com.lormelix.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费率解析
 */
public class RateParser extends BaseParser<String[]> {

	@Override
	public String[] parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);

		String[] result = null;
		try {
			if (json.getString("result").equals("success")) {
				result = new String[2];
				JSONArray jsonArray = json.getJSONArray("rate_list");
				// A type missing from the list leaves its slot null, and a repeated type keeps the
				// last entry.
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getJSONObject(i).getString("type")
							.equals("landcall")) {
						result[0] = jsonArray.getJSONObject(i).getString(
								"description");

					} else if (jsonArray.getJSONObject(i).getString("type")
							.equals("cbkcall")) {
						result[1] = jsonArray.getJSONObject(i).getString(
								"description");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

}
