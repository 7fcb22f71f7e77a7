/*
 * Builds a ShakeSign from a reply whose five keys are all required whatever the result; a missing
 * one throws JSONException.
 */
package com.lormelix.parser;

import com.lormelix.bo.ShakeSign;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeSignPaser extends BaseParser<ShakeSign> {

	@Override
	public ShakeSign parseJSON(String content) throws JSONException {
		final JSONObject json = new JSONObject(content);
		final String result = json.getString("result");
		final String text = json.getString("text");
		final String weibo_text = json.getString("weibo_text");
		final String sign_award = json.getString("sign_award");
		// "balance" must be an integer and is stored as its decimal text, e.g. 120 becomes "120".
		final String balance = json.getInt("balance") + "";
		ShakeSign shakeSign = new ShakeSign();
		shakeSign.setResult(result);
		shakeSign.setText(text);
		shakeSign.setBalance(balance);
		shakeSign.setSign_award(sign_award);
		shakeSign.setWeibo_text(weibo_text);
		return shakeSign;
	}

}
