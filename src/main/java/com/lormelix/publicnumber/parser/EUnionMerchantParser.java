/*
 * Turns one JSON response body from the server into a flat map that callers read by key. parseJSON
 * always stores the top-level "result" and "text" strings. Only when result equals "success" does
 * it go on to look for each optional section: three merchant lists, a merchant summary, a par
 * value list, a bill list, a follow list, an md5 string, an is_new flag and a recharge detail.
 * Each section found is turned into value objects and stored under its own map key, which often
 * differs from the JSON key. A top-level point name is read once, before the sections, and copied
 * into every par value and bill entry.
 */
package com.lormelix.publicnumber.parser;

import com.lormelix.parser.BaseParser;
import com.lormelix.publicnumber.Vo.EUnionExchargeHistoryVo;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.Vo.ParValueVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result map holds values of mixed types, so callers must cast each entry to the type stored
 * under its key: an ArrayList of EUnionMerchantVo, ParValueVo or EUnionExchargeHistoryVo, a single
 * value object, a String or an Integer.
 */
public class EUnionMerchantParser extends BaseParser<Map<String, Object>> {

	/**
	 * Parses the whole string in one call and returns a new map. A malformed body, or a list key
	 * whose value is not an array, throws JSONException, so the caller gets no partial map.
	 */
	@Override
	public Map<String, Object> parseJSON(String jsonStr) throws JSONException {
		// The JSONObject constructor throws JSONException for text that is not a JSON object.
		JSONObject json = new JSONObject(jsonStr);
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Missing keys default to the empty string, so "result" and "text" are always in the
		// returned map and never null. A body without "result" is therefore treated as not
		// successful.
		String result = "";
		if (json.has("result")){
			result = json.getString("result");
		}
		
		String text = "";
		if (json.has("text")) {
			text = json.getString("text");
		}
		
		resultMap.put("result", result);
		resultMap.put("text", text);

		// Read at top level before any section, because parvalue_list and bill_list entries take
		// their point name from here. If it is absent, those entries get the empty string.
		String eunion_point_name = "";
		if (json.has("eunion_point_name")){
			eunion_point_name = json.getString("eunion_point_name");
		}
		
		// Every section below is skipped unless result is exactly "success", and the match is case
		// sensitive. An error response therefore yields a map holding only "result" and "text".
		if (result != null && "success".equals(result)) {
			// Entries in new_merchant and reco_merchant name the merchant by "id", while
			// merchant_list and follow_list use "merchant_id". In both cases the value ends up in
			// merchant_id.
			if(json.has("new_merchant")){
				ArrayList<EUnionMerchantVo> list = new ArrayList<EUnionMerchantVo>();
				JSONArray jsonArray = json.getJSONArray("new_merchant");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						EUnionMerchantVo eUnionMerchantVo = new EUnionMerchantVo();
						if(object.has("id")){
							eUnionMerchantVo.setMerchant_id(object.getString("id"));
						}
						if(object.has("name")){
							eUnionMerchantVo.setName(object.getString("name"));
						}
						if(object.has("icon_url")){
							eUnionMerchantVo.setIcon_url(object.getString("icon_url"));
						}
						
						list.add(eUnionMerchantVo);
					}
				}
				// A key present with an empty array still stores an empty list. Callers can
				// therefore tell an empty section (empty list) from a missing one (get returns
				// null).
				resultMap.put("latest", list);
			}
			
			// Uses the same field mapping as the new_merchant block, but stores the list under
			// "recommend".
			if (json.has("reco_merchant")) {
				ArrayList<EUnionMerchantVo> list = new ArrayList<EUnionMerchantVo>();
				JSONArray jsonArray = json.getJSONArray("reco_merchant");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						EUnionMerchantVo eUnionMerchantVo = new EUnionMerchantVo();
						if(object.has("id")){
							eUnionMerchantVo.setMerchant_id(object.getString("id"));
						}
						if(object.has("name")){
							eUnionMerchantVo.setName(object.getString("name"));
						}
						if(object.has("icon_url")){
							eUnionMerchantVo.setIcon_url(object.getString("icon_url"));
						}
						
						list.add(eUnionMerchantVo);
					}
				}
				resultMap.put("recommend", list);
			}
			
			// Entries here also carry a description and follow_status. follow_status is read as an
			// int and kept as the merchant's relationship.
			if (json.has("merchant_list")) {
				ArrayList<EUnionMerchantVo> list = new ArrayList<EUnionMerchantVo>();
				JSONArray jsonArray = json.getJSONArray("merchant_list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						EUnionMerchantVo eUnionMerchantVo = new EUnionMerchantVo();
						if(object.has("merchant_id")){
							eUnionMerchantVo.setMerchant_id(object.getString("merchant_id"));
						}
						if(object.has("name")){
							eUnionMerchantVo.setName(object.getString("name"));
						}
						if (object.has("icon_url")) {
							eUnionMerchantVo.setIcon_url(object.getString("icon_url"));
						}
						if(object.has("desc")){
							eUnionMerchantVo.setDesc(object.getString("desc"));
						}
						if(object.has("follow_status")){
							eUnionMerchantVo.setRelationship(object.getInt("follow_status"));
						}
						
						list.add(eUnionMerchantVo);
					}
				}
				resultMap.put("merchant_list", list);
			}
			
			// The merchant detail object becomes a single EUnionMerchantVo under "summary". Each
			// field keeps its default when its key is missing.
			if(json.has("merchant_info")){
				EUnionMerchantVo summaryEUnion = new EUnionMerchantVo();
				JSONObject jsonObject = json.optJSONObject("merchant_info");
				if(jsonObject.has("name")){
					summaryEUnion.setName(jsonObject.getString("name"));
				}
				if(jsonObject.has("icon_url")){
					summaryEUnion.setIcon_url(jsonObject.getString("icon_url"));
				}
				if(jsonObject.has("desc")){
					summaryEUnion.setDesc(jsonObject.getString("desc"));
				}
				if(jsonObject.has("merchant_id")){
					summaryEUnion.setMerchant_id(jsonObject.getString("merchant_id"));
				}
				if(jsonObject.has("merchant_type")){
					summaryEUnion.setMerchant_type(jsonObject.getString("merchant_type"));
				}					
				if(jsonObject.has("address")){
					summaryEUnion.setAddreess(jsonObject.getString("address"));
				}
				if(jsonObject.has("intro")){
					summaryEUnion.setIntro(jsonObject.getString("intro"));
				}
				if(jsonObject.has("eunion_point_name")){
					summaryEUnion.setEunion_point_name(jsonObject.getString("eunion_point_name"));
				}
				// follow_status is written twice, here as relationship and again below as
				// follow_status, so both fields hold the same int.
				if(jsonObject.has("follow_status")){
					summaryEUnion.setRelationship(jsonObject.getInt("follow_status"));
				}
				// local_code maps to location and ad_code to category, the same mapping the
				// follow_list block uses.
				if(jsonObject.has("local_code")){
					summaryEUnion.setLocation(jsonObject.getString("local_code"));
				}
				if(jsonObject.has("ad_code")){
					summaryEUnion.setCategory(jsonObject.getString("ad_code"));
				}
				
				if(jsonObject.has("follow_status")){
					summaryEUnion.setFollow_status(jsonObject.getInt("follow_status"));
				}
				if(jsonObject.has("ignore_status")){
					summaryEUnion.setIgnore_status(jsonObject.getInt("ignore_status"));
				}
				if(jsonObject.has("mall_url")){
					summaryEUnion.setMall_url(jsonObject.getString("mall_url"));
				}
				
				if(jsonObject.has("is_eunion_merchant")){
					summaryEUnion.setIs_eunion_merchant(jsonObject.getString("is_eunion_merchant"));
				}

				resultMap.put("summary", summaryEUnion);
			}
			
			// Stored under "par_value". parvalue_id is read as an int, eunion_point and ezypoint
			// stay strings, and cash is read as a double.
			if(json.has("parvalue_list")){
				ArrayList<ParValueVo> list = new ArrayList<ParValueVo>();
				JSONArray jsonArray = json.getJSONArray("parvalue_list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						ParValueVo parValueVo = new ParValueVo();
						if(object.has("parvalue_id")){
							parValueVo.setParvalue_id(object.getInt("parvalue_id"));
						}
						if(object.has("eunion_point")){
							parValueVo.setEunion_point(object.getString("eunion_point"));
						}
						
						// Set even when the top-level name was missing, so each entry then holds
						// the empty string rather than null.
						parValueVo.setEunion_point_name(eunion_point_name);
						
						if(object.has("ezypoint")){
							parValueVo.setEzypoint(object.getString("ezypoint"));
						}
						
						if(object.has("cash")){
							parValueVo.setCash(object.getDouble("cash"));
						}
						if(object.has("cycode")){
							parValueVo.setCycode(object.getString("cycode"));
						}					
						
						list.add(parValueVo);
					}
				}
				resultMap.put("par_value", list);
			}
			
			// Bill entries are stored under the plain key "list". Unlike in par values,
			// eunion_point here is read as an int.
			if(json.has("bill_list")){
				ArrayList<EUnionExchargeHistoryVo> list = new ArrayList<EUnionExchargeHistoryVo>();
				JSONArray jsonArray = json.getJSONArray("bill_list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						EUnionExchargeHistoryVo data = new EUnionExchargeHistoryVo();
						if(object.has("order_id")){
							data.setOrder_id(object.getString("order_id"));
						}
						if(object.has("order_type")){
							data.setOrder_type(object.getString("order_type"));
						}
						if(object.has("order_type_name")){
							data.setOrder_type_name(object.getString("order_type_name"));
						}
						
						if(object.has("user_id")){
							data.setUser_id(object.getString("user_id"));
						}
						if(object.has("user_name")){
							data.setUser_name(object.getString("user_name"));
						}
						
						if(object.has("merchant_id")){
							data.setMerchant_id(object.getString("merchant_id"));
						}
						if(object.has("merchant_name")){
							data.setMerchant_name(object.getString("merchant_name"));
						}
						
						if(object.has("eunion_point")){
							data.setEunion_point(object.getInt("eunion_point"));
						}
						// Uses the same shared top-level point name as the par values; a name
						// inside a bill entry is never read.
						data.setEunion_point_name(eunion_point_name);
						
						if(object.has("before_eunion_point")){
							data.setBefore_eunion_point(object.getInt("before_eunion_point"));
						}
						if(object.has("after_eunion_point")){
							data.setAfter_eunion_point(object.getInt("after_eunion_point"));
						}
						
						if(object.has("create_time")){
							data.setCreatetime(object.getString("create_time"));
						}
						
						list.add(data);
					}
				}
				resultMap.put("list", list);
			}
			
			
			// Followed merchants are read without follow_status. Location, category and ignore
			// status use the same keys as the summary.
			if (json.has("follow_list")) {
				ArrayList<EUnionMerchantVo> list = new ArrayList<EUnionMerchantVo>();
				JSONArray jsonArray = json.getJSONArray("follow_list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						EUnionMerchantVo eUnionMerchantVo = new EUnionMerchantVo();
						if(object.has("merchant_id")){
							eUnionMerchantVo.setMerchant_id(object.getString("merchant_id"));
						}
						if(object.has("name")){
							eUnionMerchantVo.setName(object.getString("name"));
						}
						if(object.has("icon_url")){
							eUnionMerchantVo.setIcon_url(object.getString("icon_url"));
						}
						if(object.has("desc")){
							eUnionMerchantVo.setDesc(object.getString("desc"));
						}
						
						if(object.has("local_code")){
							eUnionMerchantVo.setLocation(object.getString("local_code"));
						}
						if(object.has("ad_code")){
							eUnionMerchantVo.setCategory(object.getString("ad_code"));
						}
						
						if(object.has("ignore_status")){
							eUnionMerchantVo.setIgnore_status(object.getInt("ignore_status"));
						}
						
						list.add(eUnionMerchantVo);
					}
				}
				resultMap.put("follow_list", list);
			}
			
			// The md5 string is stored as given; this parser neither computes nor checks it.
			if (json.has("json_md5")) {
				String md5 = json.getString("json_md5");
				resultMap.put("json_md5", md5);
			}
			
			// Stored as a boxed Integer, so a caller must cast it to Integer, not String.
			if (json.has("is_new")) {
				resultMap.put("is_new", json.getInt("is_new"));
			}
			
			
			// A single recharge record becomes one EUnionExchargeHistoryVo under
			// "recharge_detail". Unlike bill entries, it reads operate_type, a phone number, cash,
			// a currency code and ezypoint, and skips the order type fields.
			if (json.has("recharge_detail")) {
				EUnionExchargeHistoryVo exchargeHistoryVo = new EUnionExchargeHistoryVo();
				JSONObject jsonObject = json.optJSONObject("recharge_detail");
				
				if (jsonObject.has("order_id")) {
					exchargeHistoryVo.setOrder_id(jsonObject.getString("order_id"));
				}
				if (jsonObject.has("operate_type")) {
					exchargeHistoryVo.setOperate_type(jsonObject.getString("operate_type"));
				}
				if(jsonObject.has("user_id")){
					exchargeHistoryVo.setUser_id(jsonObject.getString("user_id"));
				}
				if (jsonObject.has("user_name")) {
					exchargeHistoryVo.setUser_name(jsonObject.getString("user_name"));
				}
				if (jsonObject.has("user_telnumber")) {
					exchargeHistoryVo.setUser_telnumber(jsonObject.getString("user_telnumber"));
				}
				
				if (jsonObject.has("merchant_id")) {
					exchargeHistoryVo.setMerchant_id(jsonObject.getString("merchant_id"));
				}
				if (jsonObject.has("merchant_name")) {
					exchargeHistoryVo.setMerchant_name(jsonObject.getString("merchant_name"));
				}
				
				if (jsonObject.has("cash")){
					exchargeHistoryVo.setCash(jsonObject.getDouble("cash"));
				}
				if(jsonObject.has("cycode")){
					exchargeHistoryVo.setCycode(jsonObject.getString("cycode"));
				}
				// Here ezypoint is read as a double, whereas par value entries keep it as a
				// string.
				if (jsonObject.has("ezypoint")){
					exchargeHistoryVo.setEzypoint(jsonObject.getDouble("ezypoint"));
				}
				if (jsonObject.has("eunion_point")){
					exchargeHistoryVo.setEunion_point(jsonObject.getInt("eunion_point"));
				}
				// Unlike bill entries, the point name comes from inside recharge_detail. It
				// therefore stays unset when that object lacks one, even if the top level has a
				// name.
				if (jsonObject.has("eunion_point_name")){
					exchargeHistoryVo.setEunion_point_name(jsonObject.getString("eunion_point_name"));
				}
				if (jsonObject.has("create_time")){
					exchargeHistoryVo.setCreatetime(jsonObject.getString("create_time"));
				}
				if (jsonObject.has("before_eunion_point")){
					exchargeHistoryVo.setBefore_eunion_point(jsonObject.getInt("before_eunion_point"));
				}
				if (jsonObject.has("after_eunion_point")){
					exchargeHistoryVo.setAfter_eunion_point(jsonObject.getInt("after_eunion_point"));
				}
				
				
				resultMap.put("recharge_detail", exchargeHistoryVo);
			}
			
		}


		// Holds "result" and "text" plus one entry for each section that was present in a
		// successful response.
		return resultMap;
	}

}
