/*
 * Converts a user-search reply into a CloudContact. The contact always carries result and text,
 * and profile fields are copied only on "success" when a "user_info" object is present. Seven
 * profile fields are required and throw JSONException if missing; the rest are copied only when
 * present.
 */
package com.lormelix.parser;

import com.lormelix.contacts.CloudContact;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserParser extends BaseParser<CloudContact> {

	@Override
	public CloudContact parseJSON(String content) throws JSONException {

		JSONObject js = new JSONObject(content);
		// Required in both branches, and "text" is likewise required whatever the result is.
		String result = js.getString("result");

		CloudContact userInfo = new CloudContact();

		if ("success".equals(result)) {
			userInfo.setResult(result);
			userInfo.setText(js.getString("text"));

			if (js.has("user_info")) {
				JSONObject json = js.getJSONObject("user_info");

				// Keys are renamed on the way: "telnumber" becomes the phone number and "name" the
				// username.
				userInfo.setPhoneNumber(json.getString("telnumber"));
				userInfo.setUsername(json.getString("name"));
				userInfo.setGender(json.getString("gender"));
				userInfo.setBirthday(json.getString("birthday"));
				userInfo.setEmail(json.getString("email"));
				userInfo.setQq(json.getString("qq"));
				userInfo.setSb(json.getString("sb"));
				// "iconurl" fills the full portrait URL and "smalliconurl" the thumbnail.
				if (json.has("iconurl")) {
					userInfo.setPortraitUrl(json.getString("iconurl"));
				}
				if (json.has("smalliconurl")) {
					userInfo.setThumbPortraitUrl(json
							.getString("smalliconurl"));
				}
				if (json.has("userid")) {
					userInfo.setUserid(json.getString("userid"));
				}
				if (json.has("facebook")) {
					userInfo.setFacebook(json.getString("facebook"));
				}
				if (json.has("twitter")) {
					userInfo.setTwitter(json.getString("twitter"));
				}
				if (json.has("remark")) {
					userInfo.setRemark(json.getString("remark"));
				}
				if (json.has("note")) {
					userInfo.setNote(json.getString("note"));
				}
				if (json.has("region")) {
					userInfo.setRegion(json.getString("region"));
				}
			}

		} else {
			userInfo.setResult(result);
			userInfo.setText(js.getString("text"));
		}

		return userInfo;
	}
}
