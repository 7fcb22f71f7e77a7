/*
 * Turns one reply string into a map. parseJSON copies the scalar fields that are present, then
 * hands each item of the bill list to week or feedback, depending on whether the item has week_id.
 */
package com.lormelix.e_wallet.repayment.parser;

import com.lormelix.e_wallet.repayment.entity.FeedbackEntity;
import com.lormelix.e_wallet.repayment.entity.RepayWeekEntity;
import com.lormelix.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 还款账单接口返回json解析类: the bill list (get_repay_bill_url) and one week's detail
 * (get_repay_week_detail_url). result/text always; loan_coin/loan_cash as Double, cycode,
 * week/repay_mode/review_status as Integer, start_time/end_time/repay_id as String, each only when
 * sent. "list" holds the bills sent as "week_list" (RepayWeekEntity rows, as BalanceActivity
 * reads the same reply) or the "list" of FeedbackEntity rows (the payments of one week).
 */
public class RepaymentParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString) throws JSONException {
		// Text that is not a JSON object throws JSONException here, and it goes to the caller.
		JSONObject json = new JSONObject(paramString);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// getString throws when result is absent, so such a reply fails as a whole, while a
		// missing text becomes "".
		resultMap.put("result", json.getString("result"));
		resultMap.put("text", json.optString("text", ""));
		// has() lets an absent key leave no map entry; a key that is present but holds a
		// non-numeric value such as "abc" throws.
		for (String key : new String[] { "loan_coin", "loan_cash" }) {
			if (json.has(key))
				resultMap.put(key, json.getDouble(key));
		}
		// getInt keeps only the integer part of a fractional number, so 2.9 becomes 2.
		for (String key : new String[] { "week", "repay_mode", "review_status" }) {
			if (json.has(key))
				resultMap.put(key, json.getInt(key));
		}
		for (String key : new String[] { "cycode", "start_time", "end_time", "repay_id" }) {
			if (json.has(key))
				resultMap.put(key, json.getString(key));
		}
		// When a reply carries both arrays, week_list wins; either array is stored under "list",
		// and when neither is sent the map has no "list" entry.
		String listKey = json.has("week_list") ? "week_list" : "list";
		if (json.has(listKey)) {
			JSONArray array = json.getJSONArray(listKey);
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// An array element that is not an object throws JSONException.
				JSONObject item = array.getJSONObject(i);
				// The kind is chosen item by item, so an array in which only some items have
				// week_id yields a list mixing RepayWeekEntity and FeedbackEntity.
				list.add(item.has("week_id") ? week(item) : feedback(item));
			}
			resultMap.put("list", list);
		}
		return resultMap;
	}

	/**
	 * Uses opt* reads, so a missing field gets a default instead of failing: 0 for numbers and ""
	 * for strings.
	 */
	private static RepayWeekEntity week(JSONObject item) {
		RepayWeekEntity entity = new RepayWeekEntity();
		entity.setWeek_id(item.optInt("week_id"));
		entity.setRepay_id(item.optString("repay_id"));
		entity.setUser_id(item.optString("user_id"));
		entity.setLoan_coin(item.optDouble("loan_coin", 0));
		entity.setLoan_cash(item.optDouble("loan_cash", 0));
		entity.setCycode(item.optString("cycode"));
		entity.setYear(item.optInt("year"));
		entity.setWeek(item.optInt("week"));
		entity.setStart_time(item.optString("start_time"));
		entity.setEnd_time(item.optString("end_time"));
		entity.setReview_status(item.optInt("review_status"));
		entity.setCreate_time(item.optString("create_time"));
		return entity;
	}

	private static FeedbackEntity feedback(JSONObject item) {
		FeedbackEntity entity = new FeedbackEntity();
		entity.setFeedback_id(item.optString("feedback_id"));
		entity.setVname(item.optString("vname"));
		entity.setCoin(item.optDouble("coin", 0));
		entity.setCycode(item.optString("cycode"));
		entity.setCash(item.optDouble("cash", 0));
		entity.setBeftotalbalance2(item.optDouble("beftotalbalance2", 0));
		entity.setAfttotalbalance2(item.optDouble("afttotalbalance2", 0));
		// The loan-coin amounts before and after are kept as Strings, while coin, cash and the
		// balances are doubles.
		entity.setBefore_loan_coin(item.optString("before_loan_coin"));
		entity.setAfter_loan_coin(item.optString("after_loan_coin"));
		entity.setCreate_time(item.optString("create_time"));
		return entity;
	}
}
