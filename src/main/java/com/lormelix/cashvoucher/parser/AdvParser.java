/*
 * Turns an ad-list JSON response into a map for the caller. The required "result" and "text"
 * strings are copied first, and when "adList" is present each array element becomes an AdvertiseVo
 * under the "adList" key. A missing "result" or "text" makes parseJSON throw JSONException, so the
 * caller gets no partial map.
 */
package com.lormelix.cashvoucher.parser;

import com.lormelix.cashvoucher.bo.AdvertiseVo;
import com.lormelix.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告界面解析器
 */
public class AdvParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonData) throws JSONException {
		JSONObject js = new JSONObject(jsonData);
		List<AdvertiseVo> advertiseVos = new ArrayList<AdvertiseVo>(); // 广告列表
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// 解析返回参数
		String result = js.getString("result"); // "result":"1",
		String text = js.getString("text"); // "text":"success"
		resultMap.put("result", result);
		resultMap.put("text", text);

		// Without "adList" the map has no "adList" key at all rather than an empty list, while an
		// empty array gives an empty list.
		if (js.has("adList")) {
			JSONArray jsonArray = js.getJSONArray("adList");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				AdvertiseVo adv = new AdvertiseVo();

				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				if (jsonObject.has("id")) {
					adv.setId(jsonObject.getInt("id"));
				}
				if (jsonObject.has("pic")) {
					adv.setPic(jsonObject.getString("pic"));
				}
				if (jsonObject.has("href")) {
					adv.setHref(jsonObject.getString("href"));
				}

				advertiseVos.add(adv);
			}
			resultMap.put("adList", advertiseVos);
		}

		return resultMap;
	}
}
