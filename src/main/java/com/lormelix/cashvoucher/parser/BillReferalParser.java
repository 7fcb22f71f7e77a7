/*
 * Reads a referral-reward response into a map holding the "result" and "text" strings and, when
 * "rewardDetail" is present, one BillReferralVo under that key. Each of the four detail fields is
 * copied only if its key exists, so absent fields keep whatever BillReferralVo starts with.
 */
package com.lormelix.cashvoucher.parser;

import com.lormelix.cashvoucher.bo.BillReferralVo;
import com.lormelix.parser.BaseParser;

import hk.taldazo.common.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillReferalParser extends BaseParser<Map<String, Object>> {

	public static String TAG = "BillReferalParser";

	@Override
	public Map<String, Object> parseJSON(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);
		
		// 解析返回参数
		String result = json.getString("result"); // "result":"1",
		String text = json.getString("text"); // "text":"success"
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", result);
		resultMap.put("text", text);
		Log.i(TAG, "result" + result);
		Log.i(TAG, "resultMap" + resultMap);
		if (json.has("rewardDetail")) {
			BillReferralVo billreferralvo = new BillReferralVo();
			// The detail value is read as a string and parsed again as its own JSON object, so
			// that text must itself be valid JSON or a JSONException is thrown.
			JSONObject adJsonObj = new JSONObject(json.getString("rewardDetail"));// 获取返利字符串
			if (adJsonObj.has("orderid")) { // 订单号orderid
				billreferralvo.setOrderid(adJsonObj.getString("orderid"));
			}

			if (adJsonObj.has("createtime")) {// 返利时间
				billreferralvo.setCreatetime(adJsonObj.getString("createtime"));
			}

			if (adJsonObj.has("vreferUserid")) { // 获取转介绍用户帐号
				billreferralvo.setVreferUserid(adJsonObj.getString("vreferUserid"));
			}
			
			if (adJsonObj.has("effectiveTime")) { // 生效时间
				billreferralvo.setEffectiveTime(adJsonObj.getString("effectiveTime"));
			}
			
			resultMap.put("rewardDetail", billreferralvo);

		}
		
		Log.i(TAG, "resultMap" + resultMap);

		return resultMap;

	}
}
