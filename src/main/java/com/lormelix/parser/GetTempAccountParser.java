/*
 * Extracts a temporary account from a reply: the map gets "result" and, on "success" with a
 * "userid" key, the raw userid value.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取临时账号
 */
public class GetTempAccountParser extends BaseParser<Map<String, Object>> {

    @SuppressWarnings("unchecked")
    public Map<String, Object> parseJSON(String paramString)
            throws JSONException {
        JSONObject json = new JSONObject(paramString);
        String result = json.getString("result");

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", result);

        if ("success".equals(result)) {
            if(json.has("userid")){
            	// json.get keeps the parsed JSON type, so the stored userid may be a number rather
            	// than a String.
            	resultMap.put("userid", json.get("userid"));
            }
               
        }

        return resultMap;
    }
}
