/*
 * Returns a map with result, text and an E_EquitVo under "e_equit", copying each of the five value
 * fields into the VO only when its key exists. result is required and text defaults to "". The VO
 * is added even when none of its fields were present, so "e_equit" is never missing from the map.
 */
package com.lormelix.parser;

import com.lormelix.bo.E_EquitVo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求账号价值接口返回json解析类
 */

public class E_EquitParser extends BaseParser<Map<String, Object>> {

	/* (non-Javadoc)
	 * @see com.lormelix.parser.BaseParser#parseJSON(java.lang.String)
	 */
	@Override
	public Map<String, Object> parseJSON(String paramString) throws JSONException {
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String text = "";
		if (json.has("text")) {
			text = json.getString("text");
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", result);
		resultMap.put("text", text);
		E_EquitVo e_EquitVo = new E_EquitVo();
		// Absent fields stay at E_EquitVo's defaults, and the fields that are present are all read
		// as strings, not numbers.
		if (json.has("date")) 
			e_EquitVo.setDate(json.getString("date"));
		
		if (json.has("loyal_equity_on_hand")) 
			e_EquitVo.setLoyal_equity_on_hand(json.getString("loyal_equity_on_hand"));
		
		if (json.has("equity_on_hand")) 
			e_EquitVo.setEquity_on_hand(json.getString("equity_on_hand")); 
		
		if (json.has("cur_value")) 
			e_EquitVo.setCur_value(json.getString("cur_value"));
		
		if (json.has("value_on_hand")) 
			e_EquitVo.setValue_on_hand(json.getString("value_on_hand"));
	
		resultMap.put("e_equit", e_EquitVo);
		return resultMap;
	}

}
