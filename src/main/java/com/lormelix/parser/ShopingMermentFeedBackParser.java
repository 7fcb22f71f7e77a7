/*
 * Parses a merchant feedback reply into a map with "result", "text" and a MermentFeedBackVo under
 * "mermentFeedBackVo". Only "result" is required, every other key is copied when present, and
 * "text" defaults to "". The value object is filled and stored whatever the result, so on failure
 * callers receive one with unset fields.
 */
package com.lormelix.parser;

import com.lormelix.bo.MermentFeedBackVo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopingMermentFeedBackParser extends
		BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);

		String result = json.getString("result");
		// The empty default means the "text" entry is never null.
		String text = "";
		if (json.has("text")) {
			text = json.getString("text");
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", result);
		resultMap.put("text", text);

		MermentFeedBackVo mermentFeedBackVo = new MermentFeedBackVo();

		// "totalprice", "ezycoin", "retRatio" and "mrretcash" are read with getDouble. A present
		// but non-numeric value therefore throws JSONException even though the key is optional.
		if (json.has("totalprice")) {
			mermentFeedBackVo.setTotalprice(json.getDouble("totalprice"));
		}

		if (json.has("reccycode")) {
			mermentFeedBackVo.setReccycode(json.getString("reccycode"));
		}

		if (json.has("ezycoin")) {
			mermentFeedBackVo.setEzycoin(json.getDouble("ezycoin"));
		}

		if (json.has("retRatio")) {
			mermentFeedBackVo.setRetRatio(json.getDouble("retRatio"));
		}

		if (json.has("mrretcash")) {
			mermentFeedBackVo.setMrretcash(json.getDouble("mrretcash"));
		}

		if (json.has("effectiveTime")) {
			mermentFeedBackVo.setEffectiveTime(json.getString("effectiveTime"));
		}

		if (json.has("type")) {
			mermentFeedBackVo.setType(json.getString("type"));
		}

		if (json.has("rectype")) {
			mermentFeedBackVo.setRectype(json.getString("rectype"));
		}

		if (json.has("vname")) {
			mermentFeedBackVo.setVname(json.getString("vname"));
		}

		if (json.has("vuserid")) {
			mermentFeedBackVo.setVuserid(json.getString("vuserid"));
		}

		if (json.has("createtime")) {
			mermentFeedBackVo.setCreatetime(json.getString("createtime"));
		}

		if (json.has("out_orderid")) {
			mermentFeedBackVo.setOut_orderid(json.getString("out_orderid"));
		}

		if (json.has("feedback_pay_type")) {
			mermentFeedBackVo.setFeedback_pay_type(json
					.getString("feedback_pay_type"));
		}

		resultMap.put("mermentFeedBackVo", mermentFeedBackVo);

		return resultMap;
	}
}
