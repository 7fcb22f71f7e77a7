/*
 * Parses a payment response into a map with the "result" and "text" strings plus the "order" value
 * under the key "oderid".
 */
package com.lormelix.cashvoucher.parser;

import com.lormelix.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单支付界面
 */
public class MyPaypwdParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);

		// 解析返回参数
		String result = json.getString("result");
		String text = json.getString("text");
		Map<String, Object> resultMap = new HashMap<String, Object>();

		resultMap.put("result", result);
		resultMap.put("text", text);
		// The order id defaults to the empty string, so "oderid" is always present even when the
		// response omits "order".
		String oderid = "";
		if (json.has("order")) {
			oderid = json.getString("order");
		}
		resultMap.put("oderid", oderid);

		return resultMap;

	}
}
