/*
 * Reads the ad-platform list reply into a GetAdPlatformListResult. On "success" it copies the
 * required "adwall" array of strings into a String[]; on "failed" it copies the required "text".
 */
package com.lormelix.parser;

import com.lormelix.bo.GetAdPlatformListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务平台列表
 */
public class GetAdPlatformListParser extends BaseParser<GetAdPlatformListResult> {
   @Override
   public GetAdPlatformListResult parseJSON(String paramString)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(paramString);
		String result = jsonObj.getString("result");
		GetAdPlatformListResult adPlatformListResult = new GetAdPlatformListResult();
		adPlatformListResult.setResult(result);

		if ("success".equals(result)) {

			JSONArray joArray = jsonObj.getJSONArray("adwall");
			// An empty array leaves the walls unset rather than storing a zero-length array.
			if(joArray!=null && joArray.length()>0){
				String[] adPlatFormWalls = new String[joArray.length()];
				for (int i = 0; i < joArray.length(); i++) {
					// The cast throws ClassCastException if an element is not a JSON string.
					String platFormWall = (String) joArray.get(i);
					adPlatFormWalls[i] = platFormWall;
				}
				adPlatformListResult.setAdPlatFormWalls(adPlatFormWalls);
			}
		} else if ("failed".equals(result)) {
			String text = jsonObj.getString("text");
			adPlatformListResult.setText(text);
		}

		return adPlatformListResult;
	}
}
