/*
 * Parses a referral-list reply into a HashMap. "result" and "text" are copied when present. Only
 * on "success" are the "refer" entries turned into RerferVo objects under "list", and "count"
 * copied. Every entry field is optional, so an element with none of them still adds an empty
 * RerferVo.
 */
package com.lormelix.parser;

import com.lormelix.bo.RerferVo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferParser extends BaseParser<HashMap<String, Object>> {
	@Override
	public HashMap<String, Object> parseJSON(String content)
			throws JSONException {
		JSONObject json = new JSONObject(content);

		HashMap<String, Object> map = new HashMap<String, Object>();
		String result = null;
		if (json.has("result")) {
			result = json.getString("result");
			map.put("result", result);
		}
		if (json.has("text")) {
			String text = json.getString("text");
			map.put("text", text);
		}
		if (result != null && "success".equals(result)) {

			if (json.has("refer")) {
				JSONArray array = json.getJSONArray("refer");
				ArrayList<RerferVo> list = new ArrayList<RerferVo>();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						RerferVo data = new RerferVo();
						if (object.has("userid")) {
							data.setUserid(object.getString("userid"));
						}
						if (object.has("name")) {
							// Reply keys are renamed: "name" goes to username, "smalliconurl" to
							// usericon, "operatetime" to time and "userlevel" to level.
							data.setUsername(object.getString("name"));
						}
						if (object.has("smalliconurl")) {
							data.setUsericon(object.getString("smalliconurl"));
						}
						if (object.has("operatetime")) {
							data.setTime(object.getString("operatetime"));
						}
						if (object.has("userlevel")) {
							data.setLevel(object.getString("userlevel"));
						}
						list.add(data);
					}
				}
				map.put("list", list);
			}

			// The count is taken from the reply as a string, not computed from the list.
			if (json.has("count")) {
				String count = json.getString("count");
				map.put("count", count);
			}
		}
		return map;
	}

}
