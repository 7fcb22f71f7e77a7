/*
 * Returns the bound phone number from the "phone" key when "result" is "success", and null for any
 * other result.
 */
package com.lormelix.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取绑定手机号码
 */
public class GetPhoneNumberParser extends BaseParser<String> {

    @SuppressWarnings("unchecked")
    public String parseJSON(String paramString)
			throws JSONException {
		JSONObject json = new JSONObject(paramString);
		// A missing "result" throws JSONException instead of returning null.
		String result = json.getString("result");

		String RESULT_KEY_PHONE = "phone";
		String PARSE_RESULT_SUCCESS = "success";

		if (PARSE_RESULT_SUCCESS.equals(result)) {
		    return json.getString(RESULT_KEY_PHONE);
		}
		else
		{
		    return null;
		}
    }
}
