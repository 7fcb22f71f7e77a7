/*
 * Contract for types that write their state into a given JSONObject and load it back from one.
 */
package com.lormelix.bo;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParsable {
    public void toJson(JSONObject jobj) throws JSONException;
    public void parse(JSONObject jobj) throws JSONException;
}
