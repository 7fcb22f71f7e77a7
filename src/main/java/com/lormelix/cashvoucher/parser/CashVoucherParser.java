/*
 * Parses a voucher response that can carry a list page, a single detail, or both, into one map.
 * The "result" and "text" strings are required. "total", "list" and "couponDetail" are added only
 * when their source keys exist, so callers must check for absent keys rather than null values.
 * List entries and the detail object are each built field by field into a CashVoucherVo, and a
 * field is copied only when its key is present.
 */
package com.lormelix.cashvoucher.parser;

import com.lormelix.cashvoucher.bo.CashVoucherVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列出代金券页面
 */
public class CashVoucherParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonData) throws JSONException {
		JSONObject js = new JSONObject(jsonData);
		List<CashVoucherVo> cashVoucherlist = new ArrayList<CashVoucherVo>(); // 代金券列表
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// 解析返回参数
		String result = js.getString("result"); // "result":"1",
		String text = js.getString("text"); // "text":"success"
		// The count is stored as an Integer only if the server sent it, with no default of 0 as
		// MyCashPraser uses.
		if (js.has("total")) {
			resultMap.put("total", js.getInt("total"));
		}
		resultMap.put("result", result);
		resultMap.put("text", text);

		// The "couponList" array is exposed under the different key "list". Each element must be a
		// JSON object, otherwise the cast below throws ClassCastException and the whole parse
		// fails.
		if (js.has("couponList")) {
			JSONArray jsonArray = js.getJSONArray("couponList");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				CashVoucherVo cv = new CashVoucherVo();

				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				if (jsonObject.has("cpid")) {
					cv.setCpid(jsonObject.getString("cpid"));
				}
				if (jsonObject.has("mername")) {
					cv.setMername(jsonObject.getString("mername"));
				}
				if (jsonObject.has("cpname")) {
					cv.setCpname(jsonObject.getString("cpname"));
				}
				if (jsonObject.has("pic")) {
					cv.setPic(jsonObject.getString("pic"));
				}
				// coin, cash and retRatio are read as doubles, so an integer such as 5 in the JSON
				// becomes 5.0.
				if (jsonObject.has("coin")) {
					cv.setCoin(jsonObject.getDouble("coin"));
				}
				if (jsonObject.has("cycode")) {
					cv.setCycode(jsonObject.getString("cycode"));
				}
				if (jsonObject.has("cash")) {
					cv.setCash(jsonObject.getDouble("cash"));
				}
				if (jsonObject.has("retRatio")) {
					cv.setRetRatio(jsonObject.getDouble("retRatio"));
				}
				if (jsonObject.has("cpType")) {
					cv.setType(jsonObject.getString("cpType"));
				}
				cashVoucherlist.add(cv);
			}

			resultMap.put("list", cashVoucherlist);
		}

		if (js.has("couponDetail")) {
			CashVoucherVo cv = new CashVoucherVo();
			JSONObject jsonObject = js.getJSONObject("couponDetail");
			if (jsonObject.has("cpid")) {
				cv.setCpid(jsonObject.getString("cpid"));
			}
			if (jsonObject.has("mername")) {
				cv.setMername(jsonObject.getString("mername"));
			}
			if (jsonObject.has("cpname")) {
				cv.setCpname(jsonObject.getString("cpname"));
			}
			// The detail uses the key "pics" rather than "pic", yet fills the same pic field that
			// list entries use. It also reads thumbPic, which list entries never set.
			if (jsonObject.has("pics")) {
				cv.setPic(jsonObject.getString("pics"));
			}
			if (jsonObject.has("thumbPic")) {
				cv.setThumbPic(jsonObject.getString("thumbPic"));
			}
			if (jsonObject.has("coin")) {
				cv.setCoin(jsonObject.getDouble("coin"));
			}
			if (jsonObject.has("cycode")) {
				cv.setCycode(jsonObject.getString("cycode"));
			}
			if (jsonObject.has("cash")) {
				cv.setCash(jsonObject.getDouble("cash"));
			}
			if (jsonObject.has("retRatio")) {
				cv.setRetRatio(jsonObject.getDouble("retRatio"));
			}
			if (jsonObject.has("cpType")) {
				cv.setType(jsonObject.getString("cpType"));
			}

			if (jsonObject.has("entityAddress")) {
				cv.setEntityAddress(jsonObject.getString("entityAddress"));
			}

			if (jsonObject.has("effectDate")) {
				cv.setEffectDate(jsonObject.getString("effectDate"));
			}

			if (jsonObject.has("hours")) {
				cv.setHours(jsonObject.getString("hours"));
			}

			if (jsonObject.has("instructions")) {
				cv.setInstructions(jsonObject.getString("instructions"));
			}

			if (jsonObject.has("phone")) {
				cv.setPhone(jsonObject.getString("phone"));
			}

			if (jsonObject.has("phone2")) {
				cv.setPhone2(jsonObject.getString("phone2"));
			}
			if (jsonObject.has("address")) {
				cv.setAddress(jsonObject.getString("address"));
			}
			if (jsonObject.has("merDesc")) {
				cv.setMerDesc(jsonObject.getString("merDesc"));
			}

			if (jsonObject.has("cpDescUrl")) {
				cv.setCpDescUrl(jsonObject.getString("cpDescUrl"));
			}
			if (jsonObject.has("latitude")) {
				cv.setLatitude(jsonObject.getDouble("latitude"));
			}
			if (jsonObject.has("longitude")) {
				cv.setLongitude(jsonObject.getDouble("longitude"));
			}
			// remainAmount is read with getInt, so a fractional value such as 3.7 is truncated to
			// 3, and a non-numeric string throws JSONException.
			if (jsonObject.has("remainAmount")) {
				cv.setRemainAmount(jsonObject.getInt("remainAmount"));
			}
			resultMap.put("couponDetail", cv);
		}
		return resultMap;
	}
}
