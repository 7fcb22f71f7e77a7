/*
 * Reduces a generic IM server reply to a two-entry map: "result" holds the reply's code and "text"
 * holds its info.
 */
package com.lormelix.NewXmppUtils.AsyPraser;

import com.lormelix.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImBasePraser extends BaseParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        JSONObject jsonData = new JSONObject(json);

        // A missing code key throws JSONException and aborts parsing, while a missing info only
        // leaves text as the empty string.
        String result = jsonData.getString("code");

        String text = "";

        if (jsonData.has("info")) {
            text = jsonData.getString("info");
        }
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("result", result);
        resultMap.put("text", text);
        return resultMap;
    }

}
