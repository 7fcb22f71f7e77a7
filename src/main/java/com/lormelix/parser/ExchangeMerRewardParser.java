/*
 * Parses a merchant-referral reward reply into a map with "result" and "text" when present. On
 * "success" with a "merchantReferRewardList" key, it adds "list", an ArrayList holding one
 * MCurMonthRecordInfo per array element. Values are typed Object, so the kind stored depends on
 * the key: strings for result and text, the list for "list".
 */
package com.lormelix.parser;

import com.lormelix.data.MCurMonthRecordInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeMerRewardParser extends BaseParser<HashMap<String, Object>> {

    @SuppressWarnings("unchecked")
    public HashMap<String, Object> parseJSON(String paramString)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(paramString);
        String mResult = null;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        if (jsonObject.has("result")) {
            String result = jsonObject.getString("result");
            mResult = result;
            resultMap.put("result", result);
        }

        String text = null;
        if (jsonObject.has("text")) {
            text = jsonObject.getString("text");
            resultMap.put("text", text);

        }
        if (mResult != null && "success".equals(mResult)) {

            if (jsonObject.has("merchantReferRewardList")) {
                JSONArray mJSONArray = jsonObject
                        .optJSONArray("merchantReferRewardList");
                ArrayList<MCurMonthRecordInfo> list = new ArrayList<MCurMonthRecordInfo>();

                // optJSONArray returns null when the value is not an array; length then falls to 0
                // and an empty list is still put under "list".
                int length = mJSONArray != null ? mJSONArray.length() : 0;
                if (mJSONArray != null && length > 0) {
                    for (int i = 0; i < length; i++) {

                        JSONObject jsObject = mJSONArray.optJSONObject(i);
                        MCurMonthRecordInfo mInfo = new MCurMonthRecordInfo();
                        // Each field is read with optString, so a missing key yields an empty
                        // string rather than an exception.
                        mInfo.setmName(jsObject.optString("mreferName"));
                        mInfo.setDate(jsObject.optString("createtime"));
                        mInfo.setMreferUserid(jsObject.optString("mreferUserid"));
                        mInfo.setRewardSum(jsObject.optString("cointext"));



                        list.add(mInfo);
                    }

                }
                resultMap.put("list", list);
            }

        }
        return resultMap;
    }

}
