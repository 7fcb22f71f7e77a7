/*
 * Converts the adlist array into AdInfo objects in array order. Each element must be a JSON object
 * with adid as an int plus name, imageUrl, audioUrl, adUrl, text, type and updateDate, and any
 * missing key throws JSONException so no list is returned.
 */
package com.lormelix.parser;

import com.lormelix.data.AdInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取广告json
 */

public class DownloadAdListParser extends BaseParser<List<AdInfo>> {

	@Override
	public List<AdInfo> parseJSON(String paramString) throws JSONException
	{
		JSONObject json =  new JSONObject(paramString);
		// An absent adlist throws, while an empty array gives an empty list.
		JSONArray adListJsonArray = json.getJSONArray("adlist");
		List<AdInfo> adList = new ArrayList<AdInfo>();
		for(int i = 0;i<adListJsonArray.length();i++)
		{
			AdInfo ad = new AdInfo();
			JSONObject adJsonObj = (JSONObject)adListJsonArray.get(i);
			ad.setId(adJsonObj.getInt("adid"));
			ad.setName(adJsonObj.getString("name"));
			ad.setImageDownloadUrl(adJsonObj.getString("imageUrl"));
			ad.setAudioDownloadUrl(adJsonObj.getString("audioUrl"));
			ad.setLinkUrl(adJsonObj.getString("adUrl"));
			ad.setText(adJsonObj.getString("text"));
			ad.setType(adJsonObj.getString("type"));
			ad.setUpdateDate(adJsonObj.getString("updateDate"));
			adList.add(ad);
		}
		return adList;
	}

}
