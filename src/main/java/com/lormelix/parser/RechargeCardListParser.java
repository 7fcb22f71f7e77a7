/*
 * Builds a map from a recharge-card list reply. "result" is always stored, and on "success" the
 * optional "notify_url" and a "cardList" of RechargeCard objects built from "cardTypeList" are
 * added. "cardTypeList" and each card's four fields are required, so any gap throws JSONException.
 */
package com.lormelix.parser;

import com.lormelix.bo.RechargeCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeCardListParser extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String content) throws JSONException {

		JSONObject json = new JSONObject(content);
		final String result = json.getString("result");
		List<RechargeCard> cardList = new ArrayList<RechargeCard>();

		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", result);
		if ("success".equals(result)) {
			if (json.has("notify_url")) {
				String notify_url = json.getString("notify_url");
				resultMap.put("notify_url", notify_url);
			}
			JSONArray array = new JSONArray();
			array = json.getJSONArray("cardTypeList");
			for (int i = 0; i < array.length(); i++) {
				RechargeCard card = new RechargeCard();
				JSONObject jsonObject = array.getJSONObject(i);
				// "typeid" must be numeric because it is read with getInt, while "price" is kept
				// as a string.
				card.setTypeId(jsonObject.getInt("typeid"));
				card.setSubject(jsonObject.getString("subject"));
				card.setDetail(jsonObject.getString("detail"));
				card.setPrice(jsonObject.getString("price"));
				cardList.add(card);
			}
			resultMap.put("cardList", cardList);
		}

		return resultMap;
	}

}
