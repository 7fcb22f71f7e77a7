/*
 * Parses an MO-info reply into a map holding "result" and "text" and, on "success", the
 * "accountInfo" string when present.
 */
package com.lormelix.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMOInfoParser extends BaseParser<Map<String, Object>> {

    @SuppressWarnings("unchecked")
    public Map<String, Object> parseJSON(String paramString)
            throws JSONException {
        JSONObject json = new JSONObject(paramString);
        String result = json.getString("result");

        List<Map<String, String>> listCountry = new ArrayList<Map<String, String>>();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", result);
		// Both getString calls throw JSONException when their key is absent, so a reply lacking
		// "text" fails entirely.
		resultMap.put("text", json.getString("text"));

        if ("success".equals(result)) {
            if(json.has("accountInfo")){
                resultMap.put("accountInfo", json.getString("accountInfo"));
            }
        }
        return resultMap;
    }
}
