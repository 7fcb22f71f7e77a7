/*
 * Parses a merchant receipt reply into a map with "result", "text" and a MermentReciverVo under
 * "mermentReciverVo". "result" is the only required key, and the rest are copied only when
 * present, so the value object may hold unset fields. It is stored even when result is not
 * "success".
 */
package com.lormelix.parser;

import com.lormelix.bo.MermentReciverVo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingMermentReciverParser extends
		BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);

		String result = json.getString("result");
		// "text" defaults to "", so its map entry is never null.
		String text = "";
		if (json.has("text")) {
			text = json.getString("text");
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", result);
		resultMap.put("text", text);

		MermentReciverVo mermentReciverVo = new MermentReciverVo();

		// "ezycoin", "cash", "leqty", "aftbalance2", "totalprice" and "befbalance2" are read with
		// getDouble and throw JSONException if present but not numeric.
		if (json.has("ezycoin")) {
			mermentReciverVo.setEzycoin(json.getDouble("ezycoin"));
		}

		if (json.has("cash")) {
			mermentReciverVo.setCash(json.getDouble("cash"));
		}

		if (json.has("leqty")) {
			mermentReciverVo.setLeqty(json.getDouble("leqty"));
		}

		if (json.has("vname")) {
			mermentReciverVo.setVname(json.getString("vname"));
		}

		if (json.has("vuserid")) {
			mermentReciverVo.setVuserid(json.getString("vuserid"));
		}

		if (json.has("rectype")) {
			mermentReciverVo.setRectype(json.getString("rectype"));
		}

		if (json.has("paytime")) {
			mermentReciverVo.setPaytime(json.getString("paytime"));
		}

		if (json.has("out_orderid")) {
			mermentReciverVo.setOut_orderid(json.getString("out_orderid"));
		}

		// "befbalance2" and "aftbalance2" are copied as separate values, and nothing here checks
		// them against each other or against the amounts.
		if (json.has("aftbalance2")) {
			mermentReciverVo.setAftbalance2(json.getDouble("aftbalance2"));
		}

		if (json.has("totalprice")) {
			mermentReciverVo.setTotalprice(json.getDouble("totalprice"));
		}

		if (json.has("befbalance2")) {
			mermentReciverVo.setBefbalance2(json.getDouble("befbalance2"));
		}

		if (json.has("orderstate")) {
			mermentReciverVo.setOrderstate(json.getString("orderstate"));
		}

		if (json.has("feedbackstate")) {
			mermentReciverVo.setFeedbackstate(json.getString("feedbackstate"));
		}

		if (json.has("cycode")) {
			mermentReciverVo.setCycode(json.getString("cycode"));
		}

		if (json.has("createtime")) {
			mermentReciverVo.setCreatetime(json.getString("createtime"));
		}

		resultMap.put("mermentReciverVo", mermentReciverVo);

		return resultMap;
	}

}
