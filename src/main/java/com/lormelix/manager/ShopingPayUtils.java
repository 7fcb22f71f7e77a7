/*
 * Sends two signed JSON requests about a trade in the background, one to fetch the scanned trade's
 * details and one to pay it with a payment password, and reports each outcome to the matching
 * listener. Each public Get method starts an AsyncTask. Its doInBackground builds and posts the
 * request, and its onPostExecute, on the main thread, turns the parsed map into a success or
 * failure callback. Both tasks overwrite the shared timeStamp and Signature fields before sending.
 * A listener that is still null when a task finishes drops that result silently.
 */
package com.lormelix.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.lormelix.R;
import com.lormelix.bo.MyPublicShopingPayVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.AdvBaseParser;
import com.lormelix.parser.PublicShopingPayParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopingPayUtils {
	/**
	 * Unix time in seconds, used both in the request body and inside Signature. The constructor
	 * sets it, and each task replaces it just before sending.
	 */
	private Long timeStamp;
	private String Signature;
	private User mLoginUser;
	private Context context;
	private String password;
	
	
	private OnShopingPayLister onShopingPayLister;  
	
	private OnShopingDetailsLister onShopingDetailsLister; 

	public void setOnShopingPayLister(OnShopingPayLister onShopingPayLister) {
		this.onShopingPayLister = onShopingPayLister;
	}
	

	public void setOnShopingDetailsLister(OnShopingDetailsLister onShopingDetailsLister) {
		this.onShopingDetailsLister = onShopingDetailsLister;
	}

	
	public ShopingPayUtils(Context context, User mLoginUser) {
		this.context = context;
		this.mLoginUser = mLoginUser;
		timeStamp = System.currentTimeMillis() / 1000;
		// Signature is the MD5 of the user id, the password hashed twice with MD5, and the
		// timestamp, joined by '#'. For user 42 at 12345678 ms the stamp is 12345, so the hashed
		// text is 42#<double hash>#12345.
		Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())) + "#" + timeStamp);
		password = MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword()));
	}
	
	/**
	 * 扫描交易
	 */
	
	public interface OnShopingDetailsLister {
		public void OnGetShopingDetailSuccess(MyPublicShopingPayVo myPublicShopingPayVo);

		public void OnGetShopingDetailfailure(String msg);
	}
	
	/**
	 * Returns at once. The result arrives later through onShopingDetailsLister, which is read when
	 * the task finishes, not when it starts.
	 */
	public void GetShopingDetail(Context context, String trade_no) {
		new GetShopingDetailsAsy(context, trade_no).execute();
	}
	
	private class GetShopingDetailsAsy extends AsyncTask<Void, Void, Map<String, Object>> {

		private Context context;
		private String trade_no;
		
		GetShopingDetailsAsy(Context context, String trade_no) {
			this.context = context;
			this.trade_no = trade_no;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> mapData = null;
			JSONObject requestJsonData = null;
			try {
				requestJsonData = new JSONObject();
				// Recomputed for every request so that the TimeStamp and Signature sent are fresh
				// and agree with each other. ShopingPayAsy writes the same outer fields.
				timeStamp = System.currentTimeMillis() / 1000;
				Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())) + "#" + timeStamp);
				requestJsonData.put("userid", mLoginUser.getUserId());
				requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())));
				requestJsonData.put("trade_no", trade_no);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				String url = TaldazoHttpUtils.getOpenquestUrl(context, R.string.get_shoping_scan_url);
				RequestVo vo = new RequestVo(url, requestJsonData, new PublicShopingPayParser());
				// onPostExecute reads the result, text and shoping keys from the map this parser
				// yields. A JSONException above leaves mapData null, which lands in the no-network
				// branch.
				mapData = (Map<String, Object>) NetUtil.jsonPost(context, vo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mapData;
		}

		@Override
		protected void onPostExecute(Map<String, Object> mapData) {
			if (mapData != null) {
				String result = (String) mapData.get("result");
				String msg = (String) mapData.get("text");
				MyPublicShopingPayVo myPublicShopingPayVo = (MyPublicShopingPayVo) mapData.get("shoping");
				// Only an exact "success" counts. A missing result or any other value goes to the
				// failure callback with the server text, which may itself be null.
				if ("success".equals(result)) {
					if (onShopingDetailsLister != null) {
						onShopingDetailsLister.OnGetShopingDetailSuccess(myPublicShopingPayVo);
					}
				} else {
					if (onShopingDetailsLister != null) {
						onShopingDetailsLister.OnGetShopingDetailfailure(msg);
					}
				}

			} else {// 没网络
				if (onShopingDetailsLister != null) {
					onShopingDetailsLister.OnGetShopingDetailfailure(context.getString(R.string.nonetwordremindtext));
				}
			}
		}
	}
		
	/**
	 * 所有交易的接口
	 */
	public interface OnShopingPayLister {
		public void OnGetShopingPaySuccess(String msg);

		public void OnGetShopingfailure(String msg);
	}
	
	
	
	/**
	 * Arguments go in as payment password, then trade number. ShopingPayAsy stores its first and
	 * second arguments in that order, whatever its parameter names say.
	 */
	public void GetShopingPay(Context context, String paypwd, String trade_no) {
		new ShopingPayAsy(context, paypwd, trade_no).execute();
	}
	
	private class ShopingPayAsy extends AsyncTask<Void, Void, Map<String, Object>> {

		private Context context;
		private String paypwd;
		private String trade_no;
		
		ShopingPayAsy(Context context, String payeeNumber, String payeeRepasswd) {
			this.context = context;
			this.paypwd = payeeNumber;
			this.trade_no = payeeRepasswd;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> mapData = null;
			JSONObject requestJsonData = null;
			try {
				requestJsonData = new JSONObject();
				timeStamp = System.currentTimeMillis() / 1000;
				Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())) + "#" + timeStamp);
				requestJsonData.put("payer_id", mLoginUser.getUserId());
				// The payment password is hashed twice with MD5, like the login password, while
				// payer_id and Signature still come from the logged-in user.
				requestJsonData.put("paypwd", MD5Util.MD5(MD5Util.MD5(paypwd)));
				requestJsonData.put("trade_no", trade_no);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				String url = TaldazoHttpUtils.getOpenquestUrl(context, R.string.get_shoping_pay_url);
				// AdvBaseParser supplies only result and text here, so a successful payment passes
				// the server message rather than a trade object.
				RequestVo vo = new RequestVo(url, requestJsonData, new AdvBaseParser());
				mapData = (Map<String, Object>) NetUtil.jsonPost(context, vo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mapData;
		}

		@Override
		protected void onPostExecute(Map<String, Object> mapData) {
			if (mapData != null) {
				String result = (String) mapData.get("result");
				String msg = (String) mapData.get("text");
				if ("success".equals(result)) {
					if (onShopingPayLister != null) {
						onShopingPayLister.OnGetShopingPaySuccess(msg);
					}
				} else {
					if (onShopingPayLister != null) {
						onShopingPayLister.OnGetShopingfailure(msg);
					}
				}

			} else {// 没网络
				if (onShopingPayLister != null) {
					onShopingPayLister.OnGetShopingfailure(context.getString(R.string.nonetwordremindtext));
				}
			}
		}
	}
	
	

}
