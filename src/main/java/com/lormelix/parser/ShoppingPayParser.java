/*
 * Parses a payment reply into a map holding "result", "text" and a ShoppingPayVo under
 * "shoppingpay". Only "result" must exist, "text" defaults to "", and each order field is set only
 * when its key is present. The value object is stored whatever the result.
 */
package com.lormelix.parser;

import com.lormelix.bo.ShoppingPayVo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingPayParser extends BaseParser<Map<String, Object>> {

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

		ShoppingPayVo shoppingPayVo = new ShoppingPayVo();

		// "trade_no" and "out_trade_no" are two separate identifiers, and both are kept as
		// strings.
		if (json.has("trade_no")) {
			shoppingPayVo.setTrade_no(json.getString("trade_no"));
		}

		if (json.has("out_trade_no")) {
			shoppingPayVo.setOut_trade_no(json.getString("out_trade_no"));
		}

		// "ezycoin", "leqty" and "product_point" are read with getDouble, and a present
		// non-numeric value throws JSONException.
		if (json.has("ezycoin")) {
			shoppingPayVo.setEzycoin(json.getDouble("ezycoin"));
		}

		if (json.has("leqty")) {
			shoppingPayVo.setLeqty(json.getDouble("leqty"));
		}

		if (json.has("subject")) {
			shoppingPayVo.setSubject(json.getString("subject"));
		}

		if (json.has("seller_name")) {
			shoppingPayVo.setSeller_name(json.getString("seller_name"));
		}

		if (json.has("rectype")) {
			shoppingPayVo.setRectype(json.getString("rectype"));
		}

		if (json.has("orderstate")) {
			shoppingPayVo.setOrderstate(json.getString("orderstate"));
		}

		if (json.has("createtime")) {
			shoppingPayVo.setCreatetime(json.getString("createtime"));
		}

		if (json.has("paytime")) {
			shoppingPayVo.setPaytime(json.getString("paytime"));
		}
		if (json.has("product_point")) {
			shoppingPayVo.setProduct_point(json.getDouble("product_point"));
		}

		// The map key is the lowercase "shoppingpay", not the value object's class name.
		resultMap.put("shoppingpay", shoppingPayVo);

		return resultMap;
	}

}
