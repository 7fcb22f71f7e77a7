/*
 * Parses a shopping feedback reply into a map with "result", "text" and a ShoppingFeedBackVo under
 * "shoppingFeedBackVo". Only "result" is required, all other keys are optional, and "text"
 * defaults to "". The value object is added on every reply, success or not, with unset fields for
 * absent keys.
 */
package com.lormelix.parser;

import com.lormelix.bo.ShoppingFeedBackVo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFeedBackParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);

		String result = json.getString("result");
		String text = "";
		if (json.has("text")) {
			text = json.getString("text");
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", result);
		resultMap.put("text", text);

		ShoppingFeedBackVo shoppingFeedBackVo = new ShoppingFeedBackVo();

		// "totalprice", "ezycoin", "retRatio", "vpretcash" and "fee" are read as doubles, and a
		// present value that is not numeric throws JSONException.
		if (json.has("totalprice")) {
			shoppingFeedBackVo.setTotalprice(json.getDouble("totalprice"));
		}

		if (json.has("reccycode")) {
			shoppingFeedBackVo.setReccycode(json.getString("reccycode"));
		}

		if (json.has("ezycoin")) {
			shoppingFeedBackVo.setEzycoin(json.getDouble("ezycoin"));
		}

		if (json.has("retRatio")) {
			shoppingFeedBackVo.setRetRatio(json.getDouble("retRatio"));
		}

		if (json.has("vpretcash")) {
			shoppingFeedBackVo.setVpretcash(json.getDouble("vpretcash"));
		}

		if (json.has("fee")) {
			shoppingFeedBackVo.setFee(json.getDouble("fee"));
		}

		if (json.has("type")) {
			shoppingFeedBackVo.setType(json.getString("type"));
		}

		if (json.has("mername")) {
			shoppingFeedBackVo.setMername(json.getString("mername"));
		}

		if (json.has("muserid")) {
			shoppingFeedBackVo.setMuserid(json.getString("muserid"));
		}

		if (json.has("effectiveTime")) {
			shoppingFeedBackVo
					.setEffectiveTime(json.getString("effectiveTime"));
		}

		if (json.has("out_orderid")) {
			shoppingFeedBackVo.setOut_orderid(json.getString("out_orderid"));
		}

		if (json.has("createtime")) {
			shoppingFeedBackVo.setCreatetime(json.getString("createtime"));
		}
		// This key differs from the merchant variant's "mermentFeedBackVo", so callers must use
		// this exact name.
		resultMap.put("shoppingFeedBackVo", shoppingFeedBackVo);
		return resultMap;
	}

}
