/*
 * Turns the token endpoint's JSON reply into a TokenVo. The top-level code is copied when present,
 * and info is parsed as a second JSON document that may carry token and accid. Any missing key
 * leaves that field unset and causes no error.
 */
package com.lormelix.NewXmppUtils.AsyPraser;

import com.lormelix.NewXmppUtils.NewCloudVo.TokenVo;
import com.lormelix.parser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenPraser extends BaseParser<TokenVo> {

    @Override
    public TokenVo parseJSON(String json) throws JSONException {
        JSONObject jsonData = new JSONObject(json);

        TokenVo tokenvo=new TokenVo();

        if (jsonData.has("code")) {
            String code = jsonData.getString("code");
            tokenvo.setCode(code);
        }
        if (jsonData.has("info")) {
        // The reply is read in two stages: a missing info key skips both token and accid, but an
        // info present without valid JSON throws JSONException out of parseJSON.
        JSONObject groupDataJson = new JSONObject(jsonData.getString("info"));
        if (groupDataJson.has("token")){
            tokenvo.setToken(groupDataJson.getString("token"));
        }
        if (groupDataJson.has("accid")){
            tokenvo.setAccid(groupDataJson.getString("accid"));
        }
        }
        return tokenvo;
    }
}
