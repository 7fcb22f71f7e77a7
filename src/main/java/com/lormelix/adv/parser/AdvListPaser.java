/*
 * Turns a merchant ad JSON reply into a map. The map holds the result and text strings and, when
 * the reply has a merchantAds array, a List of AdAdListVo under that same key. A missing result or
 * text makes getString throw JSONException, so no partial map is returned.
 */
package com.lormelix.adv.parser;

import com.lormelix.adv.data.AdAdListVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvListPaser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);

		String Resultcode = jo.getString("result");
		String text = jo.getString("text");

		Map<String, Object> map = new HashMap<>();
		List<AdAdListVo> adList = new ArrayList<>();

		map.put("result", Resultcode);
		map.put("text", text);

		// Without a merchantAds array the key is never put, so callers get null from the map
		// rather than an empty list.
		if(jo.has("merchantAds")){
			JSONArray adListJsonArray =jo.getJSONArray("merchantAds");
			for (int i=0; i<adListJsonArray.length(); i++)
			{
				AdAdListVo ad = new AdAdListVo() ;
				// Each array element must be a JSON object, or the cast throws; any field missing
				// from it stays unset on the AdAdListVo.
				JSONObject adJsonObj = (JSONObject) adListJsonArray.get(i);
				if(adJsonObj.has("id")){
					ad.setAdvid(adJsonObj.getString("id"));
				}
				if(adJsonObj.has("name")){
					ad.setName(adJsonObj.getString("name"));
				}
				if(adJsonObj.has("rewardText")){
					ad.setRewardText(adJsonObj.getString("rewardText"));
				}
				if(adJsonObj.has("twoDimensCode")){
					ad.setTwoDimensCode(adJsonObj.getString("twoDimensCode"));
				}
				if(adJsonObj.has("createtime")){
					ad.setCreatetime(adJsonObj.getString("createtime"));
				}

				adList.add(ad);
			}
			map.put("merchantAds", adList);
		}
		return map;
	}
}
