/*
 * Reads an advert-list reply into a MerchantVo. It copies result and text when present and turns
 * each adList item into a MerchantAdvInfo whose pic and href are both optional. setAdvs runs only
 * for a non-empty array, so an empty or missing adList leaves the advert list at MerchantVo's
 * default.
 */
package com.lormelix.parser;

import com.lormelix.bo.MerchantAdvInfo;
import com.lormelix.bo.MerchantVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantAdvParser extends BaseParser<MerchantVo> {

    @Override
    public MerchantVo parseJSON(String strJson) throws JSONException {

        JSONObject js = new JSONObject(strJson);

        MerchantVo merchantVo = new MerchantVo();

        // 是否解析成功
        if (js.has("result")) {
            merchantVo.setResult(js.getString("result"));
        }

        // 是否包含提示信息
        if (js.has("text")) {
            merchantVo.setText(js.getString("text"));
        }
        // 广告信息
        if (js.has("adList")) {
            JSONArray jArray = js.getJSONArray("adList");
            ArrayList<MerchantAdvInfo> merAdvInfos = new ArrayList<MerchantAdvInfo>();
            // An empty array skips both the loop and setAdvs.
            if (jArray != null && jArray.length() > 0) {

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    // 广告信息
                    MerchantAdvInfo mAdvInfo = new MerchantAdvInfo();
                    if (json.has("pic")) {
                        mAdvInfo.setPic(json.getString("pic"));
                    }
                    if (json.has("href")) {
                        mAdvInfo.setHref(json.getString("href"));
                    }
                    // Items with neither pic nor href are still added as empty entries, which
                    // keeps their positions in step with the reply.
                    merAdvInfos.add(mAdvInfo);
                }
                merchantVo.setAdvs(merAdvInfos);
            }
        }
        // Returns a non-null object unless parsing threw.
        return merchantVo;
    }
}
