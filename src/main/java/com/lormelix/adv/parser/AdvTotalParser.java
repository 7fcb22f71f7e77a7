/*
 * Parses an ad coin total reply into a map. The result and text strings are required, totalAdCoin
 * is copied as a string when present, and a bills array becomes a List of AdvTotalVo holding
 * cointext and createtime.
 */
package com.lormelix.adv.parser;

import com.lormelix.adv.data.AdvTotalVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvTotalParser extends BaseParser<Map<String, Object>> {
    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);

        String Resultcode = jo.getString("result");
        String text = jo.getString("text");

        Map<String, Object> map = new HashMap<>();
        map.put("result", Resultcode);
        map.put("text", text);

        if (jo.has("totalAdCoin")) {
            map.put("totalAdCoin", jo.getString("totalAdCoin"));
        }

        // The list is built either way, but it is only put into the map when bills is present, so
        // callers see null otherwise.
        List<AdvTotalVo> advTotalVos = new ArrayList<>();
        if (jo.has("bills")) {
            JSONArray RegionJsonArray = jo.getJSONArray("bills");
            for (int i = 0; i < RegionJsonArray.length(); i++) {
                AdvTotalVo ad = new AdvTotalVo();
                // Each bill must be a JSON object, or the cast throws; missing fields stay unset.
                JSONObject adJsonObj = (JSONObject) RegionJsonArray.get(i);

                if (adJsonObj.has("cointext")) {
                    ad.setCointext(adJsonObj.getString("cointext"));
                }
                if (adJsonObj.has("createtime")) {
                    ad.setCreatetime(adJsonObj.getString("createtime"));
                }
                advTotalVos.add(ad);
            }
            map.put("bills", advTotalVos);
        }
        return map;
    }
}
