/*
 * Follows the same map layout as ExchangeFreezeParser: result and text are added when present, and
 * a "list" of ExchangeHistoryInfo is added only when result equals "success" and exchgLists
 * exists. Unlike the freeze parser, every field of a history entry is optional, so an entry with
 * none of the known keys still yields an ExchangeHistoryInfo with default values. Entries keep
 * their array order.
 */
package com.lormelix.parser;

import com.lormelix.data.ExchangeHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeHistoryParser extends BaseParser<HashMap<String, Object>>{

	/* (non-Javadoc)
	 * @see com.lormelix.parser.BaseParser#parseJSON(java.lang.String)
	 */
	@Override
	public HashMap<String, Object> parseJSON(String paramString)
			throws JSONException {
		JSONObject json = new JSONObject(paramString);
		HashMap<String, Object> map = new HashMap<String, Object>();
		String result = null;
		// Without a result key, result stays null, the success check below fails, and no "list" is
		// produced even when exchgLists is present.
		if (json.has("result")){
			result = json.getString("result");
			map.put("result", result);
		}
		if (json.has("text")) {
			String text = json.getString("text");
			map.put("text", text);
		}
		if (result != null && "success".equals(result) && json.has("exchgLists")) {
			// exchgLists must be an array: getJSONArray otherwise throws JSONException and aborts
			// the whole parse, even though result and text were already read.
			JSONArray array = json.getJSONArray("exchgLists");
			ArrayList<ExchangeHistoryInfo> list = new ArrayList<ExchangeHistoryInfo>();
			if(array != null && array.length() > 0)
			{
				for(int i=0; i<array.length();i++)
				{
					// getJSONObject throws if an element is not a JSON object.
					JSONObject object = array.getJSONObject(i);
					
					ExchangeHistoryInfo data = new ExchangeHistoryInfo();
					if (object.has("statetext")) 
						data.setStatetext(object.getString("statetext"));
					if (object.has("detailtext"))
						data.setDetailtext(object.getString("detailtext"));
					if (object.has("createtime")) 
						data.setCreatetime(object.getString("createtime"));
					if (object.has("eid")) 
						data.setEid(object.getString("eid"));
					if (object.has("etype")) 
						data.setEtype(object.getString("etype"));
					if (object.has("etypetext")) 
						data.setEtypetext(object.getString("etypetext"));
					if (object.has("balancetext")) 
						data.setBalancetext(object.getString("balancetext"));
					if (object.has("befbalance2text")) 
						data.setBefbalance2text(object.getString("befbalance2text"));
					if (object.has("aftbalance2text")) 
						data.setAftbalance2text(object.getString("aftbalance2text"));
					// Every balance value, before and after, is stored as the string it was read
					// as, with no numeric conversion here.
					if (object.has("befbalance_leqty")) 
						data.setBefbalance_leqty(object.getString("befbalance_leqty"));
					if (object.has("aftbalance_leqty")) 
						data.setAftbalance_leqty(object.getString("aftbalance_leqty"));
					if (object.has("aftbalance_product_point")) 
						data.setAftbalance_product_point(object.getString("aftbalance_product_point"));
					if (object.has("befbalance_product_point")) 
						data.setBefbalance_product_point(object.getString("befbalance_product_point"));
					if (object.has("before_loan_coin")) 
						data.setBefore_loan_coin(object.getString("before_loan_coin"));
					if (object.has("after_loan_coin")) 
						data.setAfter_loan_coin(object.getString("after_loan_coin"));
					
					//账号价值相关
					if (object.has("ezycoin")) 
						data.setEzycoin(object.getString("ezycoin"));
					if (object.has("leqty")) 
						data.setLeqty(object.getString("leqty"));
					if (object.has("product_point")) 
						data.setProduct_point(object.getString("product_point"));
					
					list.add(data);
				}
			}
			map.put("list", list);
		}
		return map;
	}

}
