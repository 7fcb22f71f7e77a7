/*
 * Builds the nearby-user list from a reply. The map always gets "result", gets "text" when present
 * and, on "success", gets "userInfoList" with one NearbyUserInfo per accepted element of
 * "userlist". An element is accepted only if it carries a non-empty "userid"; its other fields are
 * copied only when present and non-empty.
 */
package com.lormelix.parser;

import android.text.TextUtils;

import com.lormelix.bo.NearbyUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyInfoParser extends BaseParser<Map<String, Object>> {

	@SuppressWarnings("unchecked")
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");

		List<NearbyUserInfo> userInfoList = new ArrayList<NearbyUserInfo>();

		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", result);

		if (json.has("text")) {
			String text = json.getString("text");
			resultMap.put("text", text);
		}

		if ("success".equals(result)) {
			JSONArray array = new JSONArray();
			// On success "userlist" is required, and getJSONArray throws if it is missing.
			array = json.getJSONArray("userlist");
			for (int i = 0; i < array.length(); i++) {
				NearbyUserInfo userInfo = new NearbyUserInfo();
				JSONObject jsonObject = array.getJSONObject(i);

				if(jsonObject.has("userid")){
					String hotappNumber = jsonObject.getString("userid");
					if (!TextUtils.isEmpty(hotappNumber)) {
						userInfo.setHotappNumber(hotappNumber);
						
						if(jsonObject.has("name")){
							String name = jsonObject.getString("name");
							// A "name" key with an empty value drops the whole user, while a
							// missing "name" key keeps it. For example, {"userid":"7","name":""}
							// is skipped but {"userid":"7"} is kept.
							if (!TextUtils.isEmpty(name)) {
								userInfo.setName(name);
							} else {
								continue;
							}
						}
						
						if(jsonObject.has("telnumber")){
							String userNumber = jsonObject.getString("telnumber");
							if (!TextUtils.isEmpty(userNumber)) {
								userInfo.setUserNumber(userNumber);
							}
						}
						
						if(jsonObject.has("gender")){
							String gender = jsonObject.getString("gender");
							// Only the exact lowercase values "male" and "female" are stored;
							// anything else leaves gender unset.
							if (!TextUtils.isEmpty(gender)
									&& (gender.equals("male") || gender
											.equals("female"))) {
								userInfo.setGender(gender);
							}
						}
						
						if(jsonObject.has("note")){
							String note = jsonObject.getString("note");
							if (!TextUtils.isEmpty(note)) {
								userInfo.setNote(note);
							}
						}
						
						if(jsonObject.has("iconUrl")){
							String portraitUrl = jsonObject.getString("iconUrl");
							if (!TextUtils.isEmpty(portraitUrl)) {
								userInfo.setPortraitUrl(portraitUrl);
							}
						}
						
						if(jsonObject.has("distance")){
							String distance = jsonObject.getString("distance");
							if (!TextUtils.isEmpty(distance)) {
								userInfo.setDistance(distance);
							}
						}
						
						if(jsonObject.has("region")){
							String region = jsonObject.getString("region");
							if (!TextUtils.isEmpty(region)) {
								userInfo.setRegion(region);
							}
						}
						
						// Users are added in array order, and skipped elements make the list
						// shorter than "userlist".
						userInfoList.add(userInfo);
					} 
				}
			}
			resultMap.put("userInfoList", userInfoList);
		}

		return resultMap;
	}
}
