/*
 * Parses an exchange reply into a string map holding "result" and "text", plus "dst_point" and
 * "dst_coin" on success. The first two are required, because getString throws JSONException if
 * either is absent.
 */
package com.lormelix.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeParser extends BaseParser<Map<String, String>> {
    @SuppressWarnings("unchecked")
    public Map<String, String> parseJSON(String paramString)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(paramString);
        String result = jsonObject.getString("result");
        String text = jsonObject.getString("text");

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("result", result);
        resultMap.put("text", text);

        if ("success".equals(result)) {
            if(jsonObject.has("dst_point")){
                // getInt truncates a numeric value, and the result is stored back as decimal text,
                // so 12.7 becomes "12".
                resultMap.put("dst_point", jsonObject.getInt("dst_point")+"");
            }
            if(jsonObject.has("dst_coin")){
                resultMap.put("dst_coin", jsonObject.getInt("dst_coin")+"");
            }
        }
        return resultMap;
    }
}
