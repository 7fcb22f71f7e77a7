/*
 * Copies the required result and text fields of a response into a ConfGroupDeleteResult, and
 * getString throws JSONException if either field is missing.
 */
package com.lormelix.parser;

import com.lormelix.bo.ConfGroupDeleteResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfGroupDeletePaser extends BaseParser<ConfGroupDeleteResult> {

	@Override
	public ConfGroupDeleteResult parseJSON(String paramString) throws JSONException {
		
		JSONObject jsonObj = new JSONObject(paramString);
		
		ConfGroupDeleteResult confGroupDelete = new ConfGroupDeleteResult();
		confGroupDelete.setResult(jsonObj.getString("result"));
		confGroupDelete.setText(jsonObj.getString("text"));
		
		return confGroupDelete;
	}

}
