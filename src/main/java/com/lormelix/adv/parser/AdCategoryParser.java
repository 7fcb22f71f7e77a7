/*
 * Turns a category response string into a map. "result" and "text" are required, and a missing one
 * throws JSONException. "CountryRegion" holds AdRegionalVo objects built from the "Locals" array,
 * and "AdType" holds AdAdTypeVo objects from the "AdType" array. Each list is added only when its
 * node exists. Each element copies Code, Name and Icon when present and keeps any "SecondNodes"
 * array as raw JSON text for later parsing.
 */
package com.lormelix.adv.parser;

import com.lormelix.adv.data.AdAdTypeVo;
import com.lormelix.adv.data.AdRegionalVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 解析广告分类Json列表数据
 */
public class AdCategoryParser extends BaseParser<Map<String, Object>> {


    @Override
    public Map<String, Object> parseJSON(String paramString) throws JSONException {
        // Input that is not a JSON object makes the constructor throw JSONException.
        JSONObject json = new JSONObject(paramString);
        String result = json.getString("result");
        String text = json.getString("text");
        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<AdRegionalVo> adregional = new ArrayList<AdRegionalVo>();
        List<AdAdTypeVo> adtype = new ArrayList<AdAdTypeVo>();

        resultMap.put("result", result);
        resultMap.put("text", text);

        if (json.has("Locals")) {
            // 获取Locals节点的地区数据，此处获取的是JSON对象集合
            JSONArray RegionJsonArray = json.getJSONArray("Locals");
            for (int i = 0; i < RegionJsonArray.length(); i++) {
                AdRegionalVo ad = new AdRegionalVo();
                // Each element is cast to JSONObject, so an array holding anything else fails
                // here.
                JSONObject adJsonObj = (JSONObject) RegionJsonArray.get(i);
                // Absent fields are skipped, leaving that value object field unset.
                if (adJsonObj.has("Code")) {
                    ad.setCtcode(adJsonObj.getString("Code"));
                }

                if (adJsonObj.has("Name")) {
                    ad.setCtname(adJsonObj.getString("Name"));
                }

                if (adJsonObj.has("Icon")) {
                    ad.setIcon(adJsonObj.getString("Icon"));
                }

                if (adJsonObj.has("SecondNodes")) {
                    // The nested list is stored as its JSON text, not parsed into objects.
                    ad.setJasoncountrylist(adJsonObj.getJSONArray("SecondNodes").toString());
                }
                adregional.add(ad);
            }
            // The map key is "CountryRegion", not the source node name "Locals".
            resultMap.put("CountryRegion", adregional);
        }

        if (json.has("AdType")) {
            // 获取AdType节点的广告类型数据，此处获取的是JSON对象集合
            JSONArray AdTypeJsonArray = json.getJSONArray("AdType");
            for (int i = 0; i < AdTypeJsonArray.length(); i++) {
                AdAdTypeVo ad = new AdAdTypeVo();
                JSONObject adJsonObj = (JSONObject) AdTypeJsonArray.get(i);

                if (adJsonObj.has("Code")) {
                    ad.setCode(adJsonObj.getString("Code"));
                }

                if (adJsonObj.has("Name")) {
                    ad.setName(adJsonObj.getString("Name"));
                }

                if (adJsonObj.has("Icon")) {
                    ad.setIcon(adJsonObj.getString("Icon"));
                }

                if (adJsonObj.has("SecondNodes")) {
                    ad.setSecondJsoList(adJsonObj.getJSONArray("SecondNodes").toString());
                }
                adtype.add(ad);

            }
            resultMap.put("AdType", adtype);
        }
        // Absent nodes leave no key, so callers get null for "CountryRegion" or "AdType" rather
        // than an empty list.
        return resultMap;
    }

}
