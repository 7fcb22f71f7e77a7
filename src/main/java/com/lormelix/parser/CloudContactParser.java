/*
 * Parses the "friend_list" array into a list of CloudContact. Fourteen string fields are required
 * for every entry, from userid through region. isEzyUser and isFriend are read as ints and stored
 * as text, and remark is trimmed. Any failure, including a missing friend_list or a missing field,
 * is rethrown as JSONException. The caller therefore gets either the whole list or nothing, unlike
 * BlockListParser, which keeps partial results.
 */
package com.lormelix.parser;

import com.lormelix.contacts.CloudContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 联系人解析类
 * 
 */
public class CloudContactParser extends  BaseParser<List<CloudContact>> {

	@Override
	public List<CloudContact> parseJSON(String paramString) throws JSONException {
		JSONObject obj = null;

		obj = new JSONObject(paramString);

		List<CloudContact> contacts = new ArrayList<CloudContact>();

		try {
			// A reply without friend_list fails the whole parse rather than giving an empty list.
			JSONArray jsonArray = obj.getJSONArray("friend_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				CloudContact mContact = new CloudContact();

				mContact.setUserid(jsonArray.getJSONObject(i).getString("userid"));
				mContact.setPhoneNumber(jsonArray.getJSONObject(i).getString("telnumber"));
				mContact.setUsername(jsonArray.getJSONObject(i).getString("name"));
				mContact.setGender(jsonArray.getJSONObject(i).getString("gender"));
				mContact.setBirthday(jsonArray.getJSONObject(i).getString("birthday"));
				mContact.setEmail(jsonArray.getJSONObject(i).getString("email"));
				mContact.setQq(jsonArray.getJSONObject(i).getString("qq"));
				mContact.setSb(jsonArray.getJSONObject(i).getString("sb"));
				mContact.setFacebook(jsonArray.getJSONObject(i).getString("facebook"));
				mContact.setTwitter(jsonArray.getJSONObject(i).getString("twitter"));
				mContact.setPortraitUrl(jsonArray.getJSONObject(i).getString("iconurl"));
				mContact.setThumbPortraitUrl(jsonArray.getJSONObject(i).getString("smalliconurl"));
				mContact.setNote(jsonArray.getJSONObject(i).getString("note"));
				mContact.setRegion(jsonArray.getJSONObject(i).getString("region"));
				if (jsonArray.getJSONObject(i).has("isEzyUser")) {
					// Stored as text, for example 1 becomes "1"; getInt also accepts a numeric
					// string such as "1".
					mContact.setIsezycloud(String.valueOf(jsonArray.getJSONObject(i).getInt("isEzyUser")));
				}
				if (jsonArray.getJSONObject(i).has("isFriend")) {
					mContact.setIsFriend(String.valueOf(jsonArray.getJSONObject(i).getInt("isFriend")));
				}
				if (jsonArray.getJSONObject(i).has("remark")) {
					// trim strips surrounding whitespace, so "  Bob " is stored as "Bob".
					mContact.setRemark(jsonArray.getJSONObject(i).getString("remark").trim());
				}

				contacts.add(mContact);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the message is carried over, so the original exception type is lost to the
			// caller; printStackTrace above is where it still shows.
			throw new JSONException(e.getMessage());
		}

		return contacts;
	}
}
