/*
 * Parses a user-to-merchant payment reply into a map with three entries: "result", "text" and
 * "merchantUserPayVo". The result key is required. The text entry falls back to an empty string,
 * and the pay object is always created and stored, with each field set only when its key exists.
 * The ezycoin, cash and leqty amounts are read as doubles, and totalprice is turned into a string.
 */
package com.lormelix.parser;

import com.lormelix.bo.MerChantUserPayVo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MercChantUserPayParser extends BaseParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parseJSON(String strJson) throws JSONException {
        // A missing "result" key makes getString throw, so callers never get a map without a
        // result.
        JSONObject json = new JSONObject(strJson);

        // 是否解析成功
        String result = json.getString("result");
        // 是否包含提示信息
        String text = "";
        if (json.has("text")) {
            text = json.getString("text");
        }

        // The map always holds all three keys, whether the payment succeeded or not.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("result", result);
        resultMap.put("text", text);

        // 创建支付对象
        MerChantUserPayVo merchantUserPayVo = new MerChantUserPayVo();

        // 判断是否包含易币字段
        if (json.has("ezycoin")) {
            // getDouble throws a JSONException if the value is not numeric, which aborts the whole
            // parse.
            merchantUserPayVo.setEzycoin(json.getDouble("ezycoin"));
        }
        // 该笔支付后可提现余额
        if (json.has("cash")) {
            merchantUserPayVo.setCash(json.getDouble("cash"));
        }
        // 商户名称
        if (json.has("mername")) {
            merchantUserPayVo.setMername(json.getString("mername"));
        }
        // 商户UserId
        if (json.has("muserid")) {
            merchantUserPayVo.setMuserid(json.getString("muserid"));
        }
        // 本次需要支付的易币数量
        if (json.has("leqty")) {
            merchantUserPayVo.setLeqty(json.getDouble("leqty"));
        }
        // 订单记录类型
        if (json.has("rectype")) {
            merchantUserPayVo.setRectype(json.getString("rectype"));
        }
        // 付款的时间
        if (json.has("paytime")) {
            merchantUserPayVo.setPaytime(json.getString("paytime"));
        }
        // 付款的货币类型编码
        if (json.has("cycode")) {
            merchantUserPayVo.setCycode(json.getString("cycode"));
        }
        // 付款的金额
        if (json.has("totalprice")) {
            // The value is read as a double and then made into a string, so a reply of 12 is
            // stored as "12.0".
            merchantUserPayVo.setTotalprice(String.valueOf(json.getDouble("totalprice")));
        }
        // Stored even when no payment fields were present, so callers get an empty pay object
        // rather than null.
        resultMap.put("merchantUserPayVo", merchantUserPayVo);
        return resultMap;
    }

}
