/*
 * Parses a shop-list JSON response into a HashMap with optional "result", "text" and "total"
 * entries. A "list" entry is added only when result equals "success" and a "shopList" array is
 * present. That list holds one MerchantShopeListVo per array element, kept in array order. Each
 * top-level entry, and each field of an element, is set only when its key exists.
 */
package com.lormelix.parser;

import com.lormelix.bo.MerchantShopeListVo;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商铺列表解析
 *
 */
public class MerchantShopeListParser extends BaseParser<HashMap<String, Object>>{

	/**
	 * Log tag used by the diagnostic line in parseJSON.
	 */
	private static final String TAG = "MerchantShopeListParser";

	@Override
	public HashMap<String, Object> parseJSON(String json) throws JSONException {
		JSONObject obj = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		String result = null;
		
		obj = new JSONObject(json);	
		if(obj.has("result")){
			 result = obj.getString("result");
			map.put("result", result);
		}
		if(obj.has("text")){
			String text = obj.getString("text");
			map.put("text", text);
		}
		if(obj.has("total")){
			int total = obj.getInt("total");
			map.put("total", total);
		}
		// result stays null when the key is missing, so list parsing is skipped for absent and
		// non-success statuses alike.
		if(result!=null&&"success".equals(result)){
			if(obj.has("shopList")){
					JSONArray jsonShopeList = obj.getJSONArray("shopList");//返回一个像[{},{},{}]这样的数据
					ArrayList<MerchantShopeListVo> shopeList = new ArrayList<MerchantShopeListVo>();
					// Logs the element count followed directly by the full array text, e.g. three
					// elements log as "Shine3[{...},{...},{...}]".
					Log.i(TAG, "Shine"+jsonShopeList.length()+jsonShopeList.toString());
					// An empty array skips the loop, but "list" is still put below as an empty
					// list.
					if(jsonShopeList != null && jsonShopeList.length() > 0) {
						for(int i=0;i<jsonShopeList.length();i++){
							// getJSONObject throws JSONException if an element is not an object,
							// which abandons the whole parse.
							JSONObject tempJson = jsonShopeList.getJSONObject(i);
							MerchantShopeListVo mrcShopeList = new MerchantShopeListVo();
							if(tempJson.has("id")){
								mrcShopeList.setId(tempJson.getInt("id"));
							}
							if(tempJson.has("shopname")){
								mrcShopeList.setShopname(tempJson.getString("shopname"));
							}
							if(tempJson.has("pic")){
								mrcShopeList.setPic(tempJson.getString("pic"));
							}
							if(tempJson.has("feedback")){
								mrcShopeList.setFeedback(tempJson.getDouble("feedback"));
							}
							if(tempJson.has("isNew")){
								mrcShopeList.setIsNew(tempJson.getString("isNew"));
							}
							if(tempJson.has("latitude")){
								mrcShopeList.setLatitude(tempJson.getDouble("latitude"));
							}
							if(tempJson.has("longitude")){
								mrcShopeList.setLongitude(tempJson.getDouble("longitude"));
							}
							if(tempJson.has("address")){
								mrcShopeList.setAddress(tempJson.getString("address"));
							}
							if(tempJson.has("type")){
								mrcShopeList.setType(tempJson.getString("type"));
							}
							shopeList.add(mrcShopeList);
						}
					}
					// A "list" entry therefore means a success response with a shopList, possibly
					// an empty one.
					map.put("list", shopeList);
			}
		}
		return map;
	}
	

}
