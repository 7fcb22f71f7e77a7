/*
 * Builds UserInfo objects from an info_list array, but only when result equals "success". It
 * returns null, not an empty list, when result is anything else or info_list is missing, so
 * callers must check for null; an empty info_list gives an empty list.
 */
package com.lormelix.parser;

import com.lormelix.bo.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUserinfoParser extends BaseParser<ArrayList<UserInfo>> {

	@Override
	public ArrayList<UserInfo> parseJSON(String paramString)
			throws JSONException {
		ArrayList<UserInfo> userInfoList = null;
		JSONObject js = new JSONObject(paramString);
		// result is required: a response without it throws JSONException instead of returning
		// null.
		String result = js.getString("result");
		if("success".equals(result) && js.has("info_list")){
			JSONArray jArray = js.getJSONArray("info_list");
			userInfoList = new ArrayList<UserInfo>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.getJSONObject(i);
				UserInfo userInfo = new UserInfo();
				// The eight fields from telnumber through sb are mandatory for each entry, and one
				// missing key aborts the whole list.
				userInfo.setPhonenum(json.getString("telnumber"));
				userInfo.setName(json.getString("name"));
				userInfo.setNickname(json.getString("nickname"));
				userInfo.setGender(json.getString("gender"));
				userInfo.setBirthday(json.getString("birthday"));
				userInfo.setEmail(json.getString("email"));
				userInfo.setQq(json.getString("qq"));
				userInfo.setWeibo(json.getString("sb"));
				// platform defaults to "", whereas each optional field below is left at UserInfo's
				// own default when its key is absent.
				userInfo.setPlatform(json.has("platform")?json.getString("platform"):"");
				
				if(json.has("iconurl")){
					userInfo.setPortrait_url(json.getString("iconurl"));
				}
				if(json.has("smalliconurl")){
					userInfo.setPortrait_thumbnail_url(json.getString("smalliconurl"));
				}
				if (json.has("userLevel")){
					userInfo.setVipLevel(json.getInt("userLevel"));
				}
				if(json.has("userid")){
					userInfo.setHotappnumber(json.getString("userid"));
				}
				
				if (json.has("facebook"))
					userInfo.setFacebook(json.getString("facebook"));
				if (json.has("twitter"))
					userInfo.setTwitter(json.getString("twitter"));
				if (json.has("remark"))
					userInfo.setRemark(json.getString("remark"));
				if (json.has("note"))
					userInfo.setNote(json.getString("note"));
				if (json.has("region"))
					userInfo.setRegion(json.getString("region"));
				userInfoList.add(userInfo);
			}
		}
		return userInfoList;
	}


}
