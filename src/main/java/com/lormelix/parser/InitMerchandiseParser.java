/*
 * Reads a merchandise-initialisation JSON reply into a GidInfo. The result and text values are
 * copied on every call and stay null when their keys are absent. The fourteen order-detail fields
 * are read only when result equals "success", and each one stays null if its key is missing.
 * Malformed JSON surfaces as a JSONException from the constructor.
 */
package com.lormelix.parser;

import com.lormelix.data.GidInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InitMerchandiseParser extends BaseParser<GidInfo> {

	@Override
	public GidInfo parseJSON(String strJson) throws JSONException {
		JSONObject json = new JSONObject(strJson);
		String result = null;
		if (json.has("result")) {
			result = json.getString("result");
		}
		// The prompt text is kept on failure too, so callers can show why the request was refused.
		String text = null;
		// 是否包含提示信息
		if (json.has("text")) {
			text = json.getString("text");
		}
		// 创建对象
		GidInfo gidInfo = new GidInfo();
		gidInfo.setResult(result);
		gidInfo.setText(text);
		// Calling equals on the literal handles a null result, so a reply without "result" skips
		// the details instead of throwing.
		if ("success".equals(result)) {

			// Every detail key is optional here; a missing key leaves that field null rather than
			// failing the parse.
			String gid=null  ;
            if(json.has("gid")) {
            	gid=json.getString("gid");
			}
			String mername=null;
			if (json.has("mername")){
				mername=json.getString("mername");
			}
			String rectypetext=null;
			if (json.has("rectypetext")){
				rectypetext=json.getString("rectypetext");
			}
			String totalpricetext=null;
			if (json.has("totalpricetext")){
				totalpricetext=json.getString("totalpricetext");
			}
			String cointext=null;
			if (json.has("cointext")){
				cointext=json.getString("cointext");
			}
			String cashtext=null;
			if (json.has("cashtext")){
				cashtext=json.getString("cashtext");
			}
			String rectype=null;
			if (json.has("rectype")){
				rectype=json.getString("rectype");
			}
			String retRatiotext=null;
			if (json.has("retRatiotext")){
				retRatiotext=json.getString("retRatiotext");
			}
			String rgtext=null;
			if (json.has("rgtext")){
				rgtext=json.getString("rgtext");
			}
			String cycode=null;
			if (json.has("cycode")){
				cycode=json.getString("cycode");
			}
			String cytext=null;
			if (json.has("cytext")){
				cytext=json.getString("cytext");
			}
			String orderid=null;
			if (json.has("orderid")){
				orderid=json.getString("orderid");
			}
			String rgcode=null;
			if (json.has("rgcode")){
				rgcode=json.getString("rgcode");
			}
			String notice=null;
			if (json.has("notice")){
				notice=json.getString("notice");
			}
			// All setters run together after the reads, so a JSONException from any getString
			// leaves no partly filled object behind.
			gidInfo.setGid(gid);
			gidInfo.setMername(mername);
			gidInfo.setRectypetext(rectypetext);
			gidInfo.setTotalpricetext(totalpricetext);
			gidInfo.setCointext(cointext);
			gidInfo.setCashtext(cashtext);
			gidInfo.setRectype(rectype);
			gidInfo.setRetRatiotext(retRatiotext);
			gidInfo.setRgtext(rgtext);
			gidInfo.setCycode(cycode);
			gidInfo.setCytext(cytext);
			gidInfo.setOrderid(orderid);
			gidInfo.setRgcode(rgcode);
			gidInfo.setNotice(notice);

		}
		// Returns a non-null object unless parsing threw; on a non-success result, only result and
		// text are set.
		return gidInfo;
	}
}
