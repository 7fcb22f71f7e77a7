/*
 * Puts result and text into a map only when each is present. When result is "success" and
 * freezeCoins exists, it also adds an EchangeFreezeInfo list under "list". Callers can therefore
 * get a map with none, some or all of these three keys.
 */
package com.lormelix.parser;

import com.lormelix.data.EchangeFreezeInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeFreezeParser extends BaseParser<HashMap<String, Object>> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lormelix.parser.BaseParser#parseJSON(java.lang.String)
	 */
	@Override
	public HashMap<String, Object> parseJSON(String paramString)
			throws JSONException {
		JSONObject json = new JSONObject(paramString);
		HashMap<String, Object> map = new HashMap<String, Object>();
		String result = null;
		if (json.has("result")){
			result = json.getString("result");
			map.put("result", result);
		}
		if (json.has("text")) {
			String text = json.getString("text");
			map.put("text", text);
		}
		// For example, result "fail" with freezeCoins present adds no "list" key, while result
		// "success" with an empty freezeCoins array adds an empty list.
		if (result != null && "success".equals(result) && json.has("freezeCoins")) {
			JSONArray array = json.getJSONArray("freezeCoins");
			ArrayList<EchangeFreezeInfo> list = new ArrayList<EchangeFreezeInfo>();
			if(array != null && array.length() > 0)
			{
				for(int i=0; i<array.length();i++)
				{
					JSONObject object = array.getJSONObject(i);
					EchangeFreezeInfo data = new EchangeFreezeInfo();
					// coin, effectiveTime, fid and cashtext are all required for each entry, and
					// one missing key throws JSONException for the whole response.
					data.setCoin(object.getString("coin"));
					data.setEffectiveTime(object.getString("effectiveTime"));
					data.setFid(object.getString("fid"));
					data.setCashtext(object.getString("cashtext"));
					list.add(data);
				}
			}
			map.put("list", list);
		}
		return map;
	}

}
