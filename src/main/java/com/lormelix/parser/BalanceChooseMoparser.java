/*
 * Parses a reply into a map with "result" and "text", each null when absent. When "spUsersArray"
 * is present, the map also gets a list of balanceMolistVo. Each entry takes spid and spname when
 * present, plus a list of Movo built from its "spUsers" array. Every Movo also copies its parent
 * entry's spid and spname, so each item can be used without its parent. Text that is not a JSON
 * object makes the constructor throw JSONException.
 */
package com.lormelix.parser;

import com.lormelix.bo.Movo;
import com.lormelix.bo.balanceMolistVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceChooseMoparser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString) throws JSONException {
		JSONObject obj = null;
		obj = new JSONObject(paramString);
		String result = null;
		if (obj.has("result")) {
			result = obj.getString("result");
		}

		String text = null;
		if (obj.has("text")) {
			text = obj.getString("text");
		}
		Map<String, Object> map = new HashMap<String, Object>();
		if (obj.has("spUsersArray")) {

			// getJSONArray throws JSONException if the key holds something other than an array,
			// which aborts the whole parse.
			JSONArray jsonArray = obj.getJSONArray("spUsersArray");
			ArrayList<balanceMolistVo> Allmo = new ArrayList<balanceMolistVo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				balanceMolistVo mo = new balanceMolistVo();
				if (jsonArray.getJSONObject(i).has("spid")) {
					mo.setSpid(jsonArray.getJSONObject(i).getString("spid"));
				}
				if (jsonArray.getJSONObject(i).has("spname")) {
					mo.setSpname(jsonArray.getJSONObject(i).getString("spname"));
				}

				if (jsonArray.getJSONObject(i).has("spUsers")) {
					JSONArray mosArray = jsonArray.getJSONObject(i).getJSONArray("spUsers");
					ArrayList<Movo> Allmovo = new ArrayList<Movo>();
					for (int j = 0; j < mosArray.length(); j++) {
						Movo movo = new Movo();
						if (mosArray.getJSONObject(j).has("idx")) {
							movo.setIdx(mosArray.getJSONObject(j).getString("idx"));
						}

						if (mosArray.getJSONObject(j).has("spuserid")) {
							movo.setSpuserid(mosArray.getJSONObject(j).getString("spuserid"));
						}
						// optString with a null fallback gives null when the parent has no spid or
						// spname, where getString would throw.
						movo.setSpid(jsonArray.getJSONObject(i).optString("spid", null));
						movo.setSpidname(jsonArray.getJSONObject(i).optString("spname", null));
						Allmovo.add(movo);
					}

					if (jsonArray.getJSONObject(i).has("spUsers")) {
						mo.setSpUsers(Allmovo);
					}

				}
				// Entries without "spUsers" are still added, with their user list left unset.
				Allmo.add(mo);
			}
			map.put("spUsersArray", Allmo);
		}

		// Both keys are always put, so get returns null whether the field was absent or the key
		// was never set.
		map.put("result", result);
		map.put("text", text);
		return map;
	}

}
