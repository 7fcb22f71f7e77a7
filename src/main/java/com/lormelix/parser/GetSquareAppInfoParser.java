/*
 * Parses the home app-list reply into a map with "result". On "success" it stores the raw
 * "appList" array as JSON text under "list_info_data", a parsed SquareAppInfo list under
 * "appList", and "text" when present. Each element must carry index, iconUrl, url, enable and
 * title; the remaining fields are optional.
 */
package com.lormelix.parser;

import com.lormelix.bo.SquareAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页应用列表
 */
public class GetSquareAppInfoParser extends BaseParser<Map<String, Object>> {

    @SuppressWarnings("unchecked")
    public Map<String, Object> parseJSON(String paramString)
            throws JSONException {
        JSONObject json = new JSONObject(paramString);
        String result = json.getString("result");

        List<SquareAppInfo> appInfoList = new ArrayList<SquareAppInfo>();

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", result);

        if ("success".equals(result)) {
            JSONArray array = new JSONArray();
            array = json.getJSONArray("appList");

            // The raw text is stored before the elements are parsed, but a bad element throws and
            // the map is lost, so the caller gets both forms or an exception.
            resultMap.put("list_info_data", array.toString());

            for (int i = 0; i < array.length(); i++) {
                SquareAppInfo appInfo = new SquareAppInfo();
                JSONObject jsonObject = array.getJSONObject(i);
                appInfo.setIndex(jsonObject.getInt("index"));
                appInfo.setIconUrl(jsonObject.getString("iconUrl"));
                appInfo.setUrl(jsonObject.getString("url"));
                // Integer flags become booleans by comparing with 1, so 0 and 2 both give false.
                appInfo.setEnable(jsonObject.getInt("enable") == 1);
                appInfo.setTitle(jsonObject.getString("title"));

                if(jsonObject.has("target")) {
                	appInfo.setTarget(jsonObject.getInt("target"));
                }

                if(jsonObject.has("update_time")) {
                	appInfo.setUpdate_time(jsonObject.getString("update_time"));
                }

                // For start_param, webcache and the two TTL flags, an explicit JSON null is
                // skipped like a missing key; this matters because getInt throws on a null value.
                if(jsonObject.has("start_param") && !jsonObject.isNull("start_param")) {
                    appInfo.setStartParam(jsonObject.getString("start_param"));
                }
                if(jsonObject.has("webcache") && !jsonObject.isNull("webcache")) {
                 	appInfo.setAppCacheEnabled(jsonObject.getInt("webcache") == 1);
				}
				if(jsonObject.has("type")) {
					appInfo.setType(jsonObject.getString("type"));
				}
				if(jsonObject.has("desc")) {
					appInfo.setDesc(jsonObject.getString("desc"));
				}
				if(jsonObject.has("isHotTTL") && !jsonObject.isNull("isHotTTL")) {
					appInfo.setIsHotTTL(jsonObject.getInt("isHotTTL") == 1);
				}
				if(jsonObject.has("isNewTTL") && !jsonObject.isNull("isNewTTL")) {
					appInfo.setIsNewTTL(jsonObject.getInt("isNewTTL") == 1);
				}

                appInfoList.add(appInfo);
            }

            if (json.has("text")) {
                resultMap.put("text", json.getString("text"));
            }
            // On a reply that is not a success, the map holds only "result".
            resultMap.put("appList", appInfoList);
        }

        return resultMap;
    }
}
