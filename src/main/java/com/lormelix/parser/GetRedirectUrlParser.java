/*
 * Returns the redirect URL when "result" is "success" and null otherwise, so a null return means
 * the request did not succeed.
 */
package com.lormelix.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRedirectUrlParser extends BaseParser<String> {

    public String parseJSON(String paramString)
            throws JSONException {
        JSONObject json = new JSONObject(paramString);
        String result = json.getString("result");

        String RESULT_KEY_URL = "url";
        String PARSE_RESULT_SUCCESS = "success";

        if (PARSE_RESULT_SUCCESS.equals(result)) {
            // On success, a missing "url" key throws JSONException rather than returning null.
            return json.getString(RESULT_KEY_URL);
        }
        else
        {
            return null;
        }
    }
}
