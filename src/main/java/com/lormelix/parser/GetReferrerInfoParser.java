/*
 * Fills a ReferrerInfo from a referral reply. On "success" the two award amounts, the "referee"
 * and "refer" string arrays and the total "award" are required, and the two URLs are optional. On
 * "failed" only the required "text" is read.
 */
package com.lormelix.parser;

import com.lormelix.bo.ReferrerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReferrerInfoParser extends BaseParser<ReferrerInfo> {

	@Override
	public ReferrerInfo parseJSON(String paramString) throws JSONException {
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");

		ReferrerInfo referrerInfo = new ReferrerInfo();
		referrerInfo.setResult(result);

		if ("success".equals(result)) {
			referrerInfo.setSetRefereeAward(json.getInt("setRefereeAward"));
			referrerInfo.setInviteAward(json.getInt("inviteAward"));

			// "referee" fills the referrer list and "refer" fills the recommend list, each copied
			// in array order.
			JSONArray referrerArray = json.getJSONArray("referee");
			List<String> referrerList = new ArrayList<String>();
			for (int i = 0; i < referrerArray.length(); i++) {
				String referrer = referrerArray.getString(i);
				referrerList.add(referrer);
			}
			referrerInfo.setReferrerList(referrerList);

			JSONArray recommendArray = json.getJSONArray("refer");
			List<String> recommendList = new ArrayList<String>();
			for (int i = 0; i < recommendArray.length(); i++) {
				String referrer = recommendArray.getString(i);
				recommendList.add(referrer);
			}
			referrerInfo.setRecommendList(recommendList);

			// A missing required key throws JSONException partway through, so no partly filled
			// ReferrerInfo reaches the caller.
			referrerInfo.setTotalAward(json.getInt("award"));

			if (json.has("url")) {
				referrerInfo.setUrl(json.getString("url"));
			}
			if (json.has("smsurl")) {
				referrerInfo.setSmsurl(json.getString("smsurl"));
			}
		} else if ("failed".equals(result)) {
			String text = json.getString("text");
			referrerInfo.setText(text);
		}

		return referrerInfo;
	}
}
