/*
 * Parses a reward confirmation reply into a map. The result and text strings are required, and a
 * confirmList array, when present, becomes a List of AdvRewardVo under the key confirmList. Each
 * element's eight optional fields are copied only when present, with keys matched exactly as
 * spelled.
 */
package com.lormelix.adv.parser;

import com.lormelix.adv.data.AdvRewardVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvRewardParser extends BaseParser<Map<String, Object>> {
    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        List<AdvRewardVo> adList = new ArrayList<>();

        String Resultcode = jo.getString("result");
        String text = jo.getString("text");

        map.put("result", Resultcode);
        map.put("text", text);

        // With no confirmList array, the key is absent from the map rather than mapped to an empty
        // list.
        if (jo.has("confirmList")) {
            JSONArray adListJsonArray = jo.getJSONArray("confirmList");
            for (int i = 0; i < adListJsonArray.length(); i++) {
                AdvRewardVo ad = new AdvRewardVo();
                JSONObject adJsonObj = (JSONObject) adListJsonArray.get(i);
                // The key is spelled confrimid, and it must match the reply exactly for this field
                // to be filled.
                if (adJsonObj.has("confrimid")) {
                    ad.setConfrimid(adJsonObj.getString("confrimid"));
                }
                if (adJsonObj.has("id")) {
                    ad.setId(adJsonObj.getString("id"));
                }
                if (adJsonObj.has("name")) {
                    ad.setName(adJsonObj.getString("name"));
                }
                if (adJsonObj.has("vuserid")) {
                    ad.setVuserid(adJsonObj.getString("vuserid"));
                }
                if (adJsonObj.has("rewardText")) {
                    ad.setRewardText(adJsonObj.getString("rewardText"));
                }
                if (adJsonObj.has("status")) {
                    ad.setStatus(adJsonObj.getString("status"));
                }
                if (adJsonObj.has("scantime")) {
                    ad.setScantime(adJsonObj.getString("scantime"));
                }
                if (adJsonObj.has("adName")) {
                    ad.setAdName(adJsonObj.getString("adName"));
                }

                // Every element is added even when none of its fields are present, so the list
                // length always equals the array length.
                adList.add(ad);
            }
            map.put("confirmList", adList);
        }
        return map;
    }
}
