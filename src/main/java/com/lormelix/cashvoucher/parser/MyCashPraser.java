/*
 * Parses the user's own voucher orders into a map with the "result" and "text" strings, an
 * always-present "total" count and, when "orderList" exists, a list of MyCashVo under that same
 * key. Each order object is copied field by field, setting a field only when its key appears, so
 * the resulting VOs may be only partly filled.
 */
package com.lormelix.cashvoucher.parser;

import com.lormelix.cashvoucher.bo.MyCashVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的代金券界面
 */
public class MyCashPraser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);

		// 解析返回参数
		String result = json.getString("result");
		String text = json.getString("text");
		Map<String, Object> resultMap = new HashMap<String, Object>();

		List<MyCashVo> mycashvos = new ArrayList<MyCashVo>(); // 列表
		resultMap.put("result", result);
		resultMap.put("text", text);
		// Total defaults to 0 so the key is always in the map, which makes a response without
		// "total" read the same as one sending 0.
		int total = 0;
		if (json.has("total")) {
			total = json.getInt("total");
		}
		resultMap.put("total", total);

		if (json.has("orderList")) {
			JSONArray mycashvoArry = json.getJSONArray("orderList");
			// The length is re-read on every pass. Each element must be a JSON object, or the cast
			// throws ClassCastException and abandons the whole parse.
			for (int i = 0; i < mycashvoArry.length(); i++) {
				MyCashVo myCashVo = new MyCashVo();
				JSONObject adJsonObj = (JSONObject) mycashvoArry.get(i);

				if (adJsonObj.has("orderid")) {
					myCashVo.setOrderid(adJsonObj.getString("orderid")); // 订单号
				}

				if (adJsonObj.has("cpid")) {
					myCashVo.setCpid(adJsonObj.getString("cpid")); // 代金券ID
				}

				if (adJsonObj.has("mername")) {
					myCashVo.setMername(adJsonObj.getString("mername")); // 商家名
				}
				if (adJsonObj.has("cpname")) { // 代金券名
					myCashVo.setCpname(adJsonObj.getString("cpname"));
				}

				if (adJsonObj.has("effectDate")) {
					myCashVo.setEffectDate(adJsonObj.getString("effectDate")); // 有效期
				}

				if (adJsonObj.has("thumbPic")) {
					myCashVo.setThumbPic(adJsonObj.getString("thumbPic")); // 微缩图
				}

				if (adJsonObj.has("pic")) {
					myCashVo.setPic(adJsonObj.getString("pic")); // 原图
				}

				if (adJsonObj.has("cpType")) {
					myCashVo.setType(adJsonObj.getString("cpType")); // 代金券类型
				}

				if (adJsonObj.has("status")) {
					myCashVo.setStatus(adJsonObj.getString("status")); // 代金券状态
				}

				if (adJsonObj.has("retRatio")) {
					myCashVo.setRetRatio(adJsonObj.getDouble("retRatio")); // 返现率
				}

				mycashvos.add(myCashVo);
			}

			resultMap.put("orderList", mycashvos);

		}

		return resultMap;

	}
}
