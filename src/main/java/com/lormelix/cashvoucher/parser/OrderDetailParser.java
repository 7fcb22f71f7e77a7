/*
 * Parses an order-detail response into a map holding the required "result" and "text" strings and,
 * when "orderDetail" exists, one OrderDetailVo under that key. The detail object is copied field
 * by field, each only when its key is present. Its nested "cpCodes" array becomes a list of
 * MyCodeVo attached to the VO. A missing "result" or "text", or a field whose value has the wrong
 * type, makes the whole call throw JSONException.
 */
package com.lormelix.cashvoucher.parser;

import com.lormelix.cashvoucher.bo.MyCodeVo;
import com.lormelix.cashvoucher.bo.OrderDetailVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class OrderDetailParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonData) throws JSONException {
		JSONObject js = new JSONObject(jsonData);

		// 解析返回参数
		String result = js.getString("result"); // "result":"1",
		String text = js.getString("text"); // "text":"success"
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// This list is created before it is known whether codes exist. It is attached to the VO
		// only when "cpCodes" is present and is otherwise discarded.
		List<MyCodeVo> codeVos = new ArrayList<MyCodeVo>(); // 背包券码
		resultMap.put("result", result);
		resultMap.put("text", text);

		if (js.has("orderDetail")) {
			OrderDetailVo orderDetailVo = new OrderDetailVo();
			JSONObject jsonObject = js.getJSONObject("orderDetail");
			if (jsonObject.has("cpid")) {
				orderDetailVo.setCpid(jsonObject.getString("cpid"));
			}

			if (jsonObject.has("userid")) {
				orderDetailVo.setUserid(jsonObject.getString("userid"));
			}

			if (jsonObject.has("mername")) {
				orderDetailVo.setMername(jsonObject.getString("mername"));
			}
			if (jsonObject.has("cpname")) {
				orderDetailVo.setCpname(jsonObject.getString("cpname"));
			}

			if (jsonObject.has("paytime")) {
				orderDetailVo.setPaytime(jsonObject.getString("paytime"));
			}
			if (jsonObject.has("coin")) {
				orderDetailVo.setCoin(jsonObject.getDouble("coin"));
			}

			// amount is an int while coin and the totals are doubles, so getInt truncates a
			// fractional amount such as 2.5 to 2.
			if (jsonObject.has("amount")) {
				orderDetailVo.setAmount(jsonObject.getInt("amount"));
			}

			// The JSON key "totalcoin" fills the VO's total field, while "totalcash" below maps to
			// a setter of the same name.
			if (jsonObject.has("totalcoin")) {
				orderDetailVo.setTotal(jsonObject.getDouble("totalcoin"));
			}

			if (jsonObject.has("cpType")) {
				orderDetailVo.setCpType(jsonObject.getString("cpType"));
			}

			if (jsonObject.has("vuserid")) {
				orderDetailVo.setVuserid(jsonObject.getString("vuserid"));
			}

			if (jsonObject.has("vname")) {
				orderDetailVo.setVname(jsonObject.getString("vname"));
			}

			if (jsonObject.has("muserid")) {
				orderDetailVo.setMuserid(jsonObject.getString("muserid"));
			}

			if (jsonObject.has("cash")) {
				orderDetailVo.setCash(jsonObject.getDouble("cash"));
			}

			if (jsonObject.has("cycode")) {
				orderDetailVo.setCycode(jsonObject.getString("cycode"));
			}

			if (jsonObject.has("totalcash")) {
				orderDetailVo.setTotalcash(jsonObject.getDouble("totalcash"));
			}

			if (jsonObject.has("retRatio")) {
				orderDetailVo.setRetRatio(jsonObject.getDouble("retRatio"));
			}

			if (jsonObject.has("fee")) {
				orderDetailVo.setFee(jsonObject.getDouble("fee"));
			}

			if (jsonObject.has("mrretcoin")) {
				orderDetailVo.setMrretcoin(jsonObject.getDouble("mrretcoin"));
			}

			if (jsonObject.has("mrretcash")) {
				orderDetailVo.setMrretcash(jsonObject.getDouble("mrretcash"));
			}

			if (jsonObject.has("vpretcoin")) {
				orderDetailVo.setVpretcoin(jsonObject.getDouble("vpretcoin"));
			}

			if (jsonObject.has("vpretcash")) {
				orderDetailVo.setVpretcash(jsonObject.getDouble("vpretcash"));
			}
			if (jsonObject.has("effectiveTime")) {
				orderDetailVo
						.setEffectiveTime(jsonObject.getString("effectiveTime"));
			}

			if (jsonObject.has("rectypetext")) {
				orderDetailVo.setRectypetext(jsonObject
						.getString("rectypetext"));
			}

			if (jsonObject.has("orderid")) {
				orderDetailVo.setOrderid(jsonObject.getString("orderid"));
			}

			// 背包券码列表
			if (jsonObject.has("cpCodes")) {
				// Each code entry must be a JSON object or the cast throws ClassCastException. An
				// empty array attaches an empty list rather than leaving cpCodes unset.
				JSONArray jsonArray = jsonObject.getJSONArray("cpCodes");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					MyCodeVo myCodeVo = new MyCodeVo();

					JSONObject jo = (JSONObject) jsonArray.get(i);
					if (jo.has("codeid")) {
						myCodeVo.setCodeid(jo.getString("codeid"));
					}

					if (jo.has("status")) {
						myCodeVo.setStatus(jo.getString("status"));
					}

					codeVos.add(myCodeVo);
				}
				orderDetailVo.setCpCodes(codeVos);
			}

			// Without "orderDetail" the map holds only "result" and "text", so callers must check
			// for this key before using the detail.
			resultMap.put("orderDetail", orderDetailVo);
		}

		return resultMap;
	}
}
