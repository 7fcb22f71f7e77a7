/*
 * Fills a single OrderDetialVo from an order-detail response, copying each present top-level key
 * into a field and leaving absent ones at their defaults. Every value, amounts included, is read
 * as a string. Two response shapes share the object: after the regular order keys, a group of
 * recharge keys is mapped onto the same setters. When both kinds of key appear, the later recharge
 * value overwrites the earlier one. No key is required, so an empty object yields a value object
 * with every field unset.
 */
package com.lormelix.parser;

import com.lormelix.bo.OrderDetialVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *订单详情
 *
 */
public class OrderDetiaParser extends BaseParser<OrderDetialVo>{

	@Override
	public OrderDetialVo parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		OrderDetialVo orderDetialVo=new OrderDetialVo();
		// The status is stored on the value object itself, so callers check success through it
		// rather than through a map.
		if(jsonObject.has("result")){
			orderDetialVo.setResult(jsonObject.getString("result"));
		}
		if(jsonObject.has("text")){
			orderDetialVo.setText(jsonObject.getString("text"));
		}
		if(jsonObject.has("mactualtotal")){
			orderDetialVo.setMactualtotal(jsonObject.getString("mactualtotal"));
		}
		if(jsonObject.has("vactualtotal")){
			orderDetialVo.setVactualtotal(jsonObject.getString("vactualtotal"));
		}
		if(jsonObject.has("mername")){
			orderDetialVo.setMername(jsonObject.getString("mername"));
		}
		if(jsonObject.has("muserid")){
			orderDetialVo.setMuserid(jsonObject.getString("muserid"));
		}
		if(jsonObject.has("mrcoin")){
			orderDetialVo.setMrcoin(jsonObject.getString("mrcoin"));
		}
		if(jsonObject.has("mrcash")){
			orderDetialVo.setMrcash(jsonObject.getString("mrcash"));
		}
		if(jsonObject.has("retRatio")){
			orderDetialVo.setRetRatio(jsonObject.getString("retRatio"));
		}
		if(jsonObject.has("mrretcoin")){
			orderDetialVo.setMrretcoin(jsonObject.getString("mrretcoin"));
		}
		if(jsonObject.has("mrretcash")){
			orderDetialVo.setMrretcash(jsonObject.getString("mrretcash"));
		}
		if(jsonObject.has("vpretcoin")){
			orderDetialVo.setVpretcoin(jsonObject.getString("vpretcoin"));
		}
		if(jsonObject.has("vpretcash")){
			// The "vpretcash" key is stored through setVpretcashString.
			orderDetialVo.setVpretcashString(jsonObject.getString("vpretcash"));
		}
		if(jsonObject.has("effectiveTime")){
			orderDetialVo.setEffectiveTime(jsonObject.getString("effectiveTime"));
		}
		if(jsonObject.has("vname")){
			orderDetialVo.setVname(jsonObject.getString("vname"));
		}
		if(jsonObject.has("vuserid")){
			orderDetialVo.setVuserid(jsonObject.getString("vuserid"));
		}
		if(jsonObject.has("vpcoin")){
			orderDetialVo.setVpcoin(jsonObject.getString("vpcoin"));
		}if(jsonObject.has("vpcash")){
			orderDetialVo.setVpcash(jsonObject.getString("vpcash"));
		}
		if(jsonObject.has("rectype")){
			orderDetialVo.setRectype(jsonObject.getString("rectype"));
		}
		if(jsonObject.has("rectypetext")){
			orderDetialVo.setRectypetext(jsonObject.getString("rectypetext"));
		}
		if(jsonObject.has("paytime")){
			orderDetialVo.setPaytime(jsonObject.getString("paytime"));
		}
		if(jsonObject.has("orderid")){
			orderDetialVo.setOrderid(jsonObject.getString("orderid"));
		}
		if(jsonObject.has("mBalance_BeforeRec")){
			orderDetialVo.setmBalance_BeforeRec(jsonObject.getString("mBalance_BeforeRec"));
		}
		if(jsonObject.has("mBalance_AfterRec")){
			orderDetialVo.setmBalance_AfterRec(jsonObject.getString("mBalance_AfterRec"));
		}
		if(jsonObject.has("mBalance_BeforeRet")){
			orderDetialVo.setmBalance_BeforeRet(jsonObject.getString("mBalance_BeforeRet"));
		}
		if(jsonObject.has("mBalance_AfterRet")){
			orderDetialVo.setmBalance_AfterRet(jsonObject.getString("mBalance_AfterRet"));
		}
		if(jsonObject.has("vBalance_BeforePay")){
			orderDetialVo.setvBalance_BeforePay(jsonObject.getString("vBalance_BeforePay"));
		}
		if(jsonObject.has("vBalance_AfterPay")){
			orderDetialVo.setvBalance_AfterPay(jsonObject.getString("vBalance_AfterPay"));
		}
		if(jsonObject.has("vBalance_BeforeRet")){
			orderDetialVo.setvBalance_BeforeRet(jsonObject.getString("vBalance_BeforeRet"));
		}
		if(jsonObject.has("vBalance_AfterRet")){
			orderDetialVo.setvBalance_AfterRet(jsonObject.getString("vBalance_AfterRet"));
		}
		if(jsonObject.has("fee")){
			// The "fee" key fills the commission-charge field.
			orderDetialVo.setCommissionCharge(jsonObject.getString("fee"));
		}
		if(jsonObject.has("retMreferTime")){
			orderDetialVo.setRetMreferTime(jsonObject.getString("retMreferTime"));
		}
		if(jsonObject.has("retVreferTime")){
			orderDetialVo.setRetVreferTime(jsonObject.getString("retVreferTime"));
		}
		if(jsonObject.has("vreferName")){
			// "vreferName" goes to setvReferName, while "vreferUserid" goes to setVreferUserid.
			orderDetialVo.setvReferName(jsonObject.getString("vreferName"));
		}
		if(jsonObject.has("vreferUserid")){
			orderDetialVo.setVreferUserid(jsonObject.getString("vreferUserid"));
		}
		//充值
		if(jsonObject.has("exchangeCoin")){
			// exchangeCoin reuses the mrcoin field, and this assignment runs after the regular
			// one. For example, "mrcoin":"5" together with "exchangeCoin":"8" leaves mrcoin as
			// "8".
			orderDetialVo.setMrcoin(jsonObject.getString("exchangeCoin"));
		}
		if(jsonObject.has("gameName")){
			// gameName overwrites mername and recaccount overwrites muserid in the same way.
			orderDetialVo.setMername(jsonObject.getString("gameName"));
		}
		if(jsonObject.has("recaccount")){
			orderDetialVo.setMuserid(jsonObject.getString("recaccount"));
		}
		if(jsonObject.has("createtime")){
			// createtime overwrites effectiveTime, and tid below overwrites orderid.
			orderDetialVo.setEffectiveTime(jsonObject.getString("createtime"));
		}
		if(jsonObject.has("tid")){
			orderDetialVo.setOrderid(jsonObject.getString("tid"));
		}
		if(jsonObject.has("rBeforeBalance")){
			// The recharge before and after balances reuse the merchant receive-balance fields.
			orderDetialVo.setmBalance_BeforeRec(jsonObject.getString("rBeforeBalance"));
		}
		if(jsonObject.has("rAfterBalance")){
			orderDetialVo.setmBalance_AfterRec(jsonObject.getString("rAfterBalance"));
		}
		// Returned whatever the result value, including failure responses.
		return orderDetialVo;
	}

}
