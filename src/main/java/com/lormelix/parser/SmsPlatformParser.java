/*
 * Reads the SMS platform reply and returns a filled SmsPlatformInfo only when "result" is
 * "success", otherwise null. "remark" and "windowPop" are optional. The other five fields are
 * required once the result is success.
 */
package com.lormelix.parser;

import com.lormelix.bo.SmsPlatformInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsPlatformParser extends BaseParser<SmsPlatformInfo> {

    @Override
    public SmsPlatformInfo parseJSON(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        SmsPlatformInfo smsPlatformInfo = null;
        String result = json.getString("result");
        // The comparison is exact and case-sensitive, so "Success" or a missing success branch
        // yields null. Callers must check for null.
        if ("success".equals(result)) {
            smsPlatformInfo = new SmsPlatformInfo();
            smsPlatformInfo.setPlatformNumber(json.getString("platform"));
            smsPlatformInfo.setSmsId(json.getString("smsid"));
            // The JSON key "try" is what fills the first interval.
            smsPlatformInfo.setFirstInterval(json.getString("try"));
            smsPlatformInfo.setRetrytimes(json.getString("retrytimes"));
            smsPlatformInfo.setInterval(json.getString("interval"));
            if (json.has("remark")) {
                smsPlatformInfo.setRemark(json.getString("remark"));
            }
            if (json.has("windowPop")) {
                smsPlatformInfo.setWindowPop(json.getString("windowPop"));
            }
            return smsPlatformInfo;
        }

        return null;
    }

}
