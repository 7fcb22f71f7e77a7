/*
 * Parses a JSON upload response and returns its "result" string, throwing JSONException when that
 * key is missing.
 */
package com.lormelix.adv.parser;

import com.lormelix.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAdvParser extends BaseParser<String> {

    @Override
    public String parseJSON(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        return jsonObj.getString("result");
    }

}
