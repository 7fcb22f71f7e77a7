/*
 * Collects a reply into a map holding "result", "text" and, when present, "spUserLists". That list
 * holds one small map per array entry with its "idx" and "spuserid". Only a malformed JSON string
 * or a list entry lacking either key throws. The top-level keys are all optional.
 */
package com.lormelix.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUserParser extends BaseParser<Map<String, Object>> {

    @SuppressWarnings("rawtypes")
    @Override
    public Map<String, Object> parseJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        String result = null;
        if (json.has("result")) {
            result = json.getString("result");
        }
        String text = null;
        if (json.has("text")) {
            text = json.getString("text");
        }

        // "result" and "text" are always put into the map, possibly with null values, so callers
        // see the keys even when the reply lacked them. "spUserLists" appears only when the reply
        // had it.
        Map<String, Object> hashMap = new HashMap<String, Object>();
        if (json.has("spUserLists")) {
            JSONArray jsonArray = json.getJSONArray("spUserLists");
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Each array entry must be an object with both "idx" and "spuserid", or
                // JSONException is thrown and no map is returned.
                map.put("idx", jsonArray.getJSONObject(i).getString("idx"));
                map.put("spuserid", jsonArray.getJSONObject(i).getString("spuserid"));
                list.add(map);
            }
            hashMap.put("spUserLists", list);
        }
        hashMap.put("result", result);
        hashMap.put("text", text);
        return hashMap;
    }

}
