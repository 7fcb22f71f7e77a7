/*
 * Parses a friend-list response into a map with the required "result", "text" (empty when missing)
 * and, when "friend_list" is present, a list of CloudContact under "friend_list". The list has one
 * contact per array element, in array order. Every contact field except remark is read with
 * getString, so an element lacking any of them throws JSONException and the whole result is lost.
 * Some JSON keys feed differently named setters: telnumber sets the phone number, and iconurl and
 * smalliconurl set the portrait URLs.
 */
package com.lormelix.parser;

import com.lormelix.contacts.CloudContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新的联系人列表
 *
 */
public class NewCloudconttactParser extends BaseParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String result = jsonObject.getString("result");
        String text = "";
        if (jsonObject.has("text")) {
            text = jsonObject.getString("text");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("result", result);
        map.put("text", text);
        // The list is created up front but put only inside the branch, so with no "friend_list"
        // the key is absent rather than mapped to an empty list.
        List<CloudContact> cloudContactList = new ArrayList<CloudContact>();
        if (jsonObject.has("friend_list")) {
            CloudContact cloudContact = null;
            JSONArray jsonArray = jsonObject.getJSONArray("friend_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                cloudContact = new CloudContact();
                // Each field re-fetches the same element with getJSONObject(i); all reads in one
                // pass refer to element i.
                cloudContact.setUserid(jsonArray.getJSONObject(i).getString("userid"));
                cloudContact.setPhoneNumber(jsonArray.getJSONObject(i).getString("telnumber"));
                cloudContact.setUsername(jsonArray.getJSONObject(i).getString("name"));
                cloudContact.setGender(jsonArray.getJSONObject(i).getString("gender"));
                cloudContact.setBirthday(jsonArray.getJSONObject(i).getString("birthday"));
                cloudContact.setEmail(jsonArray.getJSONObject(i).getString("email"));
                cloudContact.setQq(jsonArray.getJSONObject(i).getString("qq"));
                cloudContact.setSb(jsonArray.getJSONObject(i).getString("sb"));
                cloudContact.setFacebook(jsonArray.getJSONObject(i).getString("facebook"));
                cloudContact.setTwitter(jsonArray.getJSONObject(i).getString("twitter"));
                cloudContact.setPortraitUrl(jsonArray.getJSONObject(i).getString("iconurl"));
                cloudContact.setThumbPortraitUrl(jsonArray.getJSONObject(i).getString("smalliconurl"));
                cloudContact.setNote(jsonArray.getJSONObject(i).getString("note"));
                cloudContact.setRegion(jsonArray.getJSONObject(i).getString("region"));
                if(jsonArray.getJSONObject(i).has("remark")) {
                    // remark is optional and trimmed, e.g. "  Bob " becomes "Bob"; all other
                    // fields are stored exactly as received.
                    cloudContact.setRemark(jsonArray.getJSONObject(i).getString("remark").trim());
                }
                cloudContactList.add(cloudContact);
            }
            map.put("friend_list", cloudContactList);
        }
        return map;
    }

}
