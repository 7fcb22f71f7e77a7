/*
 * Builds the data for a platform payment page: optional "result" and "text" strings, plus a
 * MyPublicShopingPayVo under "shoping". That object takes ezycoin, leqty, subject, seller_name and
 * product_point when each is present. The "shoping" entry is always put, even when none of those
 * keys appear.
 */
package com.lormelix.parser;

import com.lormelix.bo.MyPublicShopingPayVo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共平台付款跳页面所需的数据
 */
public class PublicShopingPayParser extends BaseParser<HashMap<String, Object>>{

    @Override
    public HashMap<String, Object> parseJSON(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // No key is mandatory here, so an empty object {} yields a map holding only "shoping".
        HashMap<String, Object> map = new HashMap<>();

        if(jsonObject.has("result")){
            String result = jsonObject.getString("result");
            map.put("result", result);
        }

        if(jsonObject.has("text")){
            String text = jsonObject.getString("text");
            map.put("text", text);
        }

        MyPublicShopingPayVo vo = new MyPublicShopingPayVo();
        if(jsonObject.has("ezycoin")){
            // Numeric fields are read with getDouble; a non-numeric value throws JSONException and
            // abandons the whole parse.
            double ezycoin = jsonObject.getDouble("ezycoin");
            vo.setEzycoin(ezycoin);
        }

        if(jsonObject.has("leqty")){
            double leqty = jsonObject.getDouble("leqty");
            vo.setLeqty(leqty);
        }
        if(jsonObject.has("subject")){
            String subject = jsonObject.getString("subject");
            vo.setSubject(subject);
        }
        if(jsonObject.has("seller_name")){
            String sellerName = jsonObject.getString("seller_name");
            vo.setSeller_name(sellerName);
        }
        if(jsonObject.has("product_point")){
            double productPoint = jsonObject.getDouble("product_point");
            vo.setProduct_point(productPoint);
        }
        // The value object is stored even for failure responses, so callers should check "result"
        // first.
        map.put("shoping", vo);
        return map;
    }

}
