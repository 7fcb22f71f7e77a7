/*
 * Turns a bill-query JSON reply into a HashMap. "result" and "text" are copied when present, and
 * "list" is filled only when result equals "success" and a "bills" array exists, with each element
 * mapped to a BillInfo. Ten bill fields are read with getString and must exist, so one bill
 * missing any of them aborts the whole parse with JSONException. "ordertype", "muserid" and
 * "vuserid" are optional.
 */
package com.lormelix.parser;

import com.lormelix.data.BillInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryBillsParser extends BaseParser<HashMap<String, Object>> {
	@Override
	public HashMap<String, Object> parseJSON(String content)
			throws JSONException {
		JSONObject json = new JSONObject(content);

		HashMap<String, Object> map = new HashMap<String, Object>();
		// Stays null when the key is absent, and the success check below treats that as a failure.
		String result = null;
		if (json.has("result")) {
			result = json.getString("result");
			map.put("result", result);
		}
		if (json.has("text")) {
			String text = json.getString("text");
			map.put("text", text);
		}
		// Any other result, including a missing one, returns the map holding only result and text.
		if (result != null && "success".equals(result)) {

			if (json.has("bills")) {
				JSONArray array = json.getJSONArray("bills");
				ArrayList<BillInfo> list = new ArrayList<BillInfo>();
				// An empty "bills" array still puts an empty list under "list", so callers can
				// tell "no bills" from a reply with no "bills" key, which adds no "list" entry.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						BillInfo billInfo = new BillInfo();
						// 订单编号
						billInfo.setOrderid(object.getString("orderid"));
						// 商户名称
						billInfo.setMername(object.getString("mername"));
						// 充值类型描述
						billInfo.setRectypetext(object.getString("rectypetext"));
						// 充值类型
						billInfo.setRectype(object.getString("rectype"));
						// 订单状态描述
						billInfo.setStatetext(object.getString("statetext"));
						// 购物小绿点
						billInfo.setTotalpricetext(object
								.getString("totalpricetext"));
						// 交易元宝
						billInfo.setCointext(object.getString("cointext"));
						// 实付现金
						billInfo.setCashtext(object.getString("cashtext"));
						// 支付时间
						billInfo.setPaytime(object.getString("paytime"));
						//元宝赠送比例
						billInfo.setRetRatiotext(object.getString("retRatiotext"));
						if (object.has("ordertype")) {
							billInfo.setOrdertype(object.getString("ordertype"));
						}
						if (object.has("muserid")) {
							billInfo.setMuserid(object.getString("muserid"));
						}
						if (object.has("vuserid")) {
							billInfo.setVuserid(object.getString("vuserid"));
						}
						list.add(billInfo);
					}
				}
				map.put("list", list);
			}
		}

		return map;
	}

}
