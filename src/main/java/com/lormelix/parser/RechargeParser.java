/*
 * Wraps a recharge reply in a RechargeResult holding the required "result" and the optional
 * "text".
 */
package com.lormelix.parser;

import com.lormelix.bo.RechargeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeParser extends BaseParser<RechargeResult> {

	@Override
	public RechargeResult parseJSON(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		final String result = json.getString("result");
		// Defaults to an empty string, so callers get "" rather than null when the reply has no
		// text.
		String text = "";
		if (json.has("text")) {
			text = json.getString("text");
		}
		
		RechargeResult rechargeResult = new RechargeResult();
		rechargeResult.setResult(result);
		rechargeResult.setText(text);
		

		return rechargeResult;
	}

}
