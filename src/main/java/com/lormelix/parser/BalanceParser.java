/*
 * Turns a wallet-info reply into a Balance; QueryBalanceTask uses it for its request. Each known
 * key is copied only when present, so missing keys leave the Balance's own defaults and never
 * throw. Most values are read with getString, which on Android's org.json also turns a number into
 * its text form. cc_leqty and cc_product_point are read as doubles. supportCyList becomes a list
 * of SupportCyInfo. A Balance is built even when result is not "success", so callers must check
 * result themselves.
 */
package com.lormelix.parser;

import com.lormelix.bo.Balance;
import com.lormelix.data.SupportCyInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额解析类
 */
public class BalanceParser extends BaseParser<Balance> {

	@Override
	public Balance parseJSON(String paramString) throws JSONException {
		JSONObject obj = null;
		obj = new JSONObject(paramString);

		Balance balance = new Balance();
		// 电话号码
		if (obj.has("telnumber")) {
			balance.setTelnumber(obj.getString("telnumber"));
		}
		if (obj.has("cc_coin")) {
			// cc_coin is copied into two fields, here and by setCc_coin further down, so both hold
			// the same text.
			balance.setCoinBalance(obj.getString("cc_coin"));
		}
		if (obj.has("cc_point")) {
			balance.setPointBalance(obj.getString("cc_point"));
		}
		// 是否充值
		if (obj.has("recharged")) {
			// QueryBalanceTask caches this only when it is "0" or "1".
			balance.setRecharged(obj.getString("recharged"));
		}
		if (obj.has("result")) {
			balance.setResult(obj.getString("result"));
		}
		if (obj.has("text")) {
			balance.setText(obj.getString("text"));
		}
		// 用户级别
		if (obj.has("user_level")) {
			balance.setUserLever(obj.getString("user_level"));
		}
		// 用户类型
		if (obj.has("usertype")) {
			balance.setUsertype(obj.getString("usertype"));
		}

		if (obj.has("leveltext")) {
			balance.setLeveltext(obj.getString("leveltext"));
		}
		if (obj.has("total_cashtext")) {
			balance.setTotal_cashtext(obj.getString("total_cashtext"));
		}
		if (obj.has("cc_coin")) {
			balance.setCc_coin(obj.getString("cc_coin"));
		}

		if (obj.has("freeze_coin")) {
			balance.setFreeze_coin(obj.getString("freeze_coin"));;
		}
		if (obj.has("freeze_cashtext")) {
			balance.setFreeze_cashtext(obj.getString("freeze_cashtext"));;
		}
		if (obj.has("rgcode")) {
			balance.setRegioncode(obj.getString("rgcode"));			
		}
		if (obj.has("rgtext")) {
			balance.setRegiontext(obj.getString("rgtext"));			
		}
		if (obj.has("cytext")) {
			balance.setCurrencytext(obj.getString("cytext"));;
		}
		if (obj.has("cycode")) {
			balance.setCurrencycode(obj.getString("cycode"));;
		}
		if (obj.has("buyrate")) {
			balance.setBuyrate(obj.getString("buyrate"));;
		}
		if (obj.has("sellrete")) {
			balance.setSellrete(obj.getString("sellrete"));;
		}
		if (obj.has("username")) {
			balance.setUsername(obj.getString("username"));;
		}
		if (obj.has("mername")) {
			balance.setMername(obj.getString("mername"));;
		}
		if (obj.has("safemail")) {
			// QueryBalanceTask joins safemail with isexist into one cached "isexist;safemail"
			// value.
			balance.setSafemail(obj.getString("safemail"));;
		}
		if (obj.has("isexist")) {
			balance.setIsexist(obj.getString("isexist"));;
		}
		if (obj.has("retRatiotext")) {
			balance.setRetRatiotext(obj.getString("retRatiotext"));;
		}
		
		if (obj.has("avi_coin")) {
			balance.setAvi_coin(obj.getString("avi_coin"));;
		}
		if (obj.has("avi_cashtext")) {
			balance.setAvi_cashtext(obj.getString("avi_cashtext"));;
		}
		if (obj.has("cashtext")) {
			balance.setCashtext(obj.getString("cashtext"));;
		}
		if (obj.has("transferLimit")) {
			balance.setTransferLimit(obj.getString("transferLimit"));;
		}
		//会员点数
		if (obj.has("cc_leqty")) {
			// getDouble accepts a number or a numeric string; any other value throws JSONException
			// and fails the whole parse.
			balance.setCc_leqty(obj.getDouble("cc_leqty"));
		}
		if (obj.has("cc_product_point")) {
			balance.setCc_product_point(obj.getDouble("cc_product_point"));
		}
		// 获取用户支持的币种
		if (obj.has("supportCyList")) {
			JSONArray array = obj.getJSONArray("supportCyList");
			ArrayList<SupportCyInfo> list = new ArrayList<SupportCyInfo>();
			// An empty array still results in an empty list being set, not null.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject objCy = array.getJSONObject(i);
					SupportCyInfo cyInfo = new SupportCyInfo();
					// Each currency entry needs cycode, cytext and isdefault; a missing one throws
					// JSONException and no Balance is returned.
					cyInfo.setCycode(objCy.getString("cycode"));
					cyInfo.setCytext(objCy.getString("cytext"));
					cyInfo.setIsdefault(objCy.getString("isdefault"));
					list.add(cyInfo);
				}
			}
			balance.setSupportCyInfos(list);
		}
		
		return balance;

	}
}
