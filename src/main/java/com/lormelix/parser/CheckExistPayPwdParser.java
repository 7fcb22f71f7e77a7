/*
 * Parses a pay-password check reply into a map. result is always required. On "success", isexist
 * is also required, and safemail and text are added when present. On any other result, only text
 * is added when present.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckExistPayPwdParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString) throws JSONException {
		JSONObject obj = new JSONObject(paramString);

		String result = obj.getString("result");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("result" ,result);
		if(SUCCESS.equals(result)){
			map.put("result" ,result);
			// A success reply without isexist throws JSONException, so no map is returned.
			String isexist = obj.getString("isexist");
			map.put("isexist" ,isexist);	
			
			if(obj.has("safemail")){
				String safemail = obj.getString("safemail");
				map.put("safemail" ,safemail);
			}
			if(obj.has("text")){
				String text = obj.getString("text");
				map.put("text" ,text);
			}
		}else{
			map.put("result" ,result);
			if(obj.has("text")){
				String text = obj.getString("text");
				map.put("text" ,text);
			}
		}

		return map;
	}
}
