/*
 * Maps a response into a CouponSlotMachine in which success is true only when result is exactly
 * "success", text is required and weibo_text is optional.
 */
package com.lormelix.parser;

import com.lormelix.bo.CouponSlotMachine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老虎机（摇奖）解析类
 */

public class CouponSlotMachineParser extends BaseParser<CouponSlotMachine> {

	public CouponSlotMachineParser()
	{
		super();
	}
	
	
	@Override
	public CouponSlotMachine parseJSON(String paramString) throws JSONException {
		JSONObject json = new JSONObject(paramString);
		CouponSlotMachine couponSlotMachine = new CouponSlotMachine();
		// For example, "success" gives true, while "Success" or "fail" gives false; a missing
		// result key throws JSONException.
		couponSlotMachine.setSuccess("success".equals(json.getString("result")));
		couponSlotMachine.setText(json.getString("text"));
		if(json.has("weibo_text"))
			couponSlotMachine.setWeiboText(json.getString("weibo_text"));
		return couponSlotMachine;
	}

}
