/*
 * Parses a group-list reply into a map with "result", the code string, and "group_list", a List of
 * ImGroupVo built one per array element.
 */
package com.lormelix.NewXmppUtils.AsyPraser;

import com.lormelix.data.ImGroupVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImGroupPraser extends BaseParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        JSONObject jsonData = new JSONObject(json);

        // A missing code key throws JSONException before any group is read.
        String result = jsonData.getString("code");
        Map<String, Object> resultMap = new HashMap<>();

        // With no group_list key, the map still gets an empty list rather than null, so callers
        // can iterate it directly.
        List<ImGroupVo> goupList = new ArrayList<>();
        if (jsonData.has("group_list")) {
            JSONArray groupJsonArray = jsonData.getJSONArray("group_list");
            for (int i = 0; i < groupJsonArray.length(); i++) {
                ImGroupVo confGroupData = new ImGroupVo();
                // Each element must be a JSON object, or the cast fails; groupId and tid must both
                // be present, or getString throws and no map is returned at all.
                JSONObject adJsonObj = (JSONObject) groupJsonArray.get(i);
                confGroupData.setGroup_id(adJsonObj.getString("groupId"));
                // The tid value is stored through setTip.
                confGroupData.setTip(adJsonObj.getString("tid"));
                goupList.add(confGroupData);

            }
        }
        resultMap.put("group_list", goupList);
        resultMap.put("result", result);
        return resultMap;
    }
}
