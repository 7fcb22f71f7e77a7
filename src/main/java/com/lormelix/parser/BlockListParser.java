/*
 * Parses a block-list reply into a list of CloudContact and never returns null. Entries are read
 * only when result is "success" and "blacklist" is present; otherwise the list is empty. Only text
 * that is not a JSON object throws to the caller.
 */
package com.lormelix.parser;

import com.lormelix.contacts.CloudContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单列表解析类
 * 
 *
 */
public class BlockListParser extends BaseParser<List<CloudContact>> {

	@Override
	public List<CloudContact> parseJSON(String paramString) throws JSONException {
		JSONObject obj = null;
		obj = new JSONObject(paramString);

		List<CloudContact> contacts = new ArrayList<CloudContact>();

		// Exceptions here are swallowed. If an entry lacks userid or telnumber, the loop stops
		// there, and the contacts added before it are still returned.
		try {
			if (obj.has("result")) {
				String result = obj.getString("result");
				if (result.equals(SUCCESS)) {
					if (obj.has("blacklist")) {
						JSONArray jsonArray = obj.getJSONArray("blacklist");
						for (int i = 0; i < jsonArray.length(); i++) {
							CloudContact mContact = new CloudContact();
							mContact.setUserid(jsonArray.getJSONObject(i).getString("userid"));
							mContact.setPhoneNumber(jsonArray.getJSONObject(i).getString("telnumber"));
							// optString gives "" for a missing name, gender, icon or note, so
							// these fields are never null.
							mContact.setUsername(jsonArray.getJSONObject(i).optString("name"));
							mContact.setGender(jsonArray.getJSONObject(i).optString("gender"));
							mContact.setPortraitUrl(jsonArray.getJSONObject(i).optString("iconurl"));
							mContact.setThumbPortraitUrl(jsonArray.getJSONObject(i).optString("smalliconurl"));
							mContact.setNote(jsonArray.getJSONObject(i).optString("note"));
							contacts.add(mContact);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}

}
