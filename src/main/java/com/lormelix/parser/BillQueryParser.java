/*
 * Parses a bill-type reply into a HashMap. "result" and "text" are added only when present. A
 * "list" of BillQueryVo is added only when result is "success" and billTypeList exists. A failed
 * reply therefore has no "list" key, and get("list") returns null.
 */
package com.lormelix.parser;

import com.lormelix.bo.BillQueryVo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单查询解析类
 * 
 *
 */
public class BillQueryParser extends BaseParser<HashMap<String, Object>> {

	@Override
	public HashMap<String, Object> parseJSON(String paramString) throws JSONException {
		JSONObject obj = null;
		obj = new JSONObject(paramString);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// 结果
		String result = null;
		if (obj.has("result")) {
			result = obj.getString("result");
			map.put("result", result);
		}

		if (obj.has("text")) {
			String text = obj.getString("text");
			map.put("text", text);
		}
		//账单查询类型列表
		if (result != null && SUCCESS.equals(result) && obj.has("billTypeList")) {
			JSONArray array = obj.getJSONArray("billTypeList");// 账单列表
			ArrayList<BillQueryVo> list = new ArrayList<BillQueryVo>();// 账单list
			// An empty array still puts an empty list under "list".
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject objCy = array.getJSONObject(i);
					BillQueryVo bill = new BillQueryVo();
					
					// Missing fields keep BillQueryVo's defaults; index uses getInt, so text that
					// is not a number throws JSONException and aborts the parse.
					if (objCy.has("index")) {
						int index = objCy.getInt("index");
						bill.setIndex(index);
					}
					if (objCy.has("code")) {
						String code = objCy.getString("code");
						bill.setCode(code);
					}
					if (objCy.has("name")) {
						String name = objCy.getString("name");
						bill.setName(name);
					}
					if (objCy.has("iconurl")) {
						String iconurl = objCy.getString("iconurl");
						bill.setIconurl(iconurl);
					}

					list.add(bill);
				}
			}
			
			map.put("list" ,list);
		}
		

		return map;
	}

}
