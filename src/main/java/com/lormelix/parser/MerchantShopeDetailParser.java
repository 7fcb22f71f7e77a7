/*
 * Turns a shop-detail JSON response into a map that holds the status string under "result" and the
 * message under "text" (empty when absent). When a "shopDetail" member exists, it also holds a
 * MerchantShopeDetailVo under "shopDetail". The "result" key is required: without it the parse
 * throws JSONException and no map is returned. Each detail field is copied only if its key is
 * present, so missing fields keep the value object's defaults.
 */
package com.lormelix.parser;

import com.lormelix.bo.MerchantShopeDetailVo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商铺详情
 * @ClassName: MerchantShopeDetailParser 
 *
 */
public class MerchantShopeDetailParser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// getString throws JSONException when "result" is missing, unlike "text" below, which
		// falls back to "".
		String result=jsonObject.getString("result");
		String text="";
		if(jsonObject.has("text")){
			text=jsonObject.getString("text");
		}
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("result", result);
		map.put("text", text);
		MerchantShopeDetailVo merchantShopeDetailVo=null;
		if(jsonObject.has("shopDetail")){
			merchantShopeDetailVo=new MerchantShopeDetailVo();
			JSONObject groupDataJson=new JSONObject(jsonObject.getString("shopDetail"));
			if(groupDataJson.has("id")){
				merchantShopeDetailVo.setId(groupDataJson.getInt("id"));
			}
			if(groupDataJson.has("shopname")){
				merchantShopeDetailVo.setShopname(groupDataJson.getString("shopname"));
			}
			if(groupDataJson.has("pic")){
				merchantShopeDetailVo.setPic(groupDataJson.getString("pic"));
			}
			if(groupDataJson.has("feedback")){
				// getDouble accepts a number or a numeric string; any other value throws
				// JSONException and abandons the whole parse.
				merchantShopeDetailVo.setFeedback(groupDataJson.getDouble("feedback"));
			}
			if(groupDataJson.has("fromhour")){
				merchantShopeDetailVo.setFromhour(groupDataJson.getString("fromhour"));
			}
			if(groupDataJson.has("tohour")){
				merchantShopeDetailVo.setTohour(groupDataJson.getString("tohour"));
			}
			if(groupDataJson.has("phone")){
				merchantShopeDetailVo.setPhone(groupDataJson.getString("phone"));
			}
			if(groupDataJson.has("phone2")){
				merchantShopeDetailVo.setPhone2(groupDataJson.getString("phone2"));
			}
			if(groupDataJson.has("address")){
				merchantShopeDetailVo.setAddress(groupDataJson.getString("address"));
			}
			if(groupDataJson.has("description")){
				merchantShopeDetailVo.setDescription(groupDataJson.getString("description"));
			}
			if(groupDataJson.has("meruserid")){
				merchantShopeDetailVo.setMeruserid(groupDataJson.getString("meruserid"));
			}
			if(groupDataJson.has("latitude")){
				merchantShopeDetailVo.setLatitude(groupDataJson.getDouble("latitude"));
			}
			if(groupDataJson.has("longitude")){
				merchantShopeDetailVo.setLongitude(groupDataJson.getDouble("longitude"));
			}
			if(groupDataJson.has("region")){
				merchantShopeDetailVo.setRegion(groupDataJson.getString("region"));
			}
			// The entry is put only inside this branch, so callers get null from
			// map.get("shopDetail") when the response carried no detail.
			map.put("shopDetail", merchantShopeDetailVo);
		}
		return map;
	}

}
