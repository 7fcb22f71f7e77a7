/*
 * Parses a merchant earnings response into a map with "result", "text" (empty when missing) and a
 * MerChantUserReciver under "merChantUserReciver". The receiver is filled from top-level fields,
 * not from a nested object. It is always put, even when none of its keys are present.
 */
package com.lormelix.parser;

import com.lormelix.bo.MerChantUserReciver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商家收益详情
 * 
 *
 */
public class MerchantUserRciverParser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// Required: a missing "result" throws JSONException before any map is built.
		String result=jsonObject.getString("result");
		String text="";
		if(jsonObject.has("text")){
			text=jsonObject.getString("text");
		}
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("result", result);
		map.put("text", text);
		MerChantUserReciver merChantUserReciver= new MerChantUserReciver();
		if(jsonObject.has("ezycoin")){
			merChantUserReciver.setEzycoin(jsonObject.getDouble("ezycoin"));
		}
		if(jsonObject.has("cash")){
			merChantUserReciver.setCash(jsonObject.getDouble("cash"));
		}
		if(jsonObject.has("mername")){
			merChantUserReciver.setMername(jsonObject.getString("mername"));
		}
		if(jsonObject.has("muserid")){
			merChantUserReciver.setMuserid(jsonObject.getString("muserid"));
		}
		if(jsonObject.has("leqty")){
			merChantUserReciver.setLeqty(jsonObject.getDouble("leqty"));
		}
		if(jsonObject.has("rectype")){
			merChantUserReciver.setRectype(jsonObject.getString("rectype"));
		}
		if(jsonObject.has("createtime")){
			merChantUserReciver.setCreatetime(jsonObject.getString("createtime"));
		}
		if(jsonObject.has("orderstate")){
			merChantUserReciver.setOrderstate(jsonObject.getString("orderstate"));
		}
		if(jsonObject.has("cycode")){
			merChantUserReciver.setCycode(jsonObject.getString("cycode"));
		}
		if(jsonObject.has("totalprice")){
			// totalprice is read as a double and then turned into text, so a JSON value of 12 is
			// stored as "12.0"; a non-numeric value throws JSONException.
			merChantUserReciver.setTotalprice(String.valueOf(jsonObject.getDouble("totalprice")));
		}
		map.put("merChantUserReciver", merChantUserReciver);
		return map;
	}

}
