/*
 * Sends signed HTTP requests for buyer payment bills, merchant receipt bills, after-sale feedback
 * and merchant bill cancel or confirm, each run as a one-shot AsyncTask. A public Get method
 * builds a task from its Context and identifier and executes it. doInBackground builds a JSON body
 * from the logged-in user's id, the double-MD5 password hash and that identifier, posts it through
 * NetUtil.jsonPost with a task-specific parser, and returns the parsed map or null. onPostExecute
 * reads the "result" and "text" entries and reports to one of four listener interfaces registered
 * through the setters. The timestamp and signature fields are shared by all tasks, and most tasks
 * rewrite them just before building their requests.
 */
package com.lormelix.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.lormelix.R;
import com.lormelix.bo.MerChantUserPayVo;
import com.lormelix.bo.MerChantUserReciver;
import com.lormelix.bo.MermentFeedBackVo;
import com.lormelix.bo.MermentReciverVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.ShoppingFeedBackVo;
import com.lormelix.bo.ShoppingPayVo;
import com.lormelix.bo.User;
import com.lormelix.parser.AdvBaseParser;
import com.lormelix.parser.MercChantUserPayParser;
import com.lormelix.parser.MerchantUserRciverParser;
import com.lormelix.parser.ShopingMermentFeedBackParser;
import com.lormelix.parser.ShoppingFeedBackParser;
import com.lormelix.parser.ShoppingMermentReciverParser;
import com.lormelix.parser.ShoppingPayParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class ShoppingManger {
	/**
	 * Unix time in whole seconds used in the signature; set in the constructor and rewritten by
	 * most tasks before each request, so it holds whatever value the last writing task left.
	 */
	private Long timeStamp;
	/**
	 * MD5 of userId, pwd2MD5 and timeStamp joined by "#"; rewritten together with timeStamp, but
	 * only the pay-detail, cancel-bill and confirm-bill requests put it in the body.
	 */
	private String Signature;
	/**
	 * Password with MD5 applied twice; sent as "pwd" in each request body and mixed into the
	 * signature.
	 */
	private String pwd2MD5;
	/**
	 * Supplies "userid" for each request and, for the feedback, receipt and user-pay queries,
	 * "telnumber".
	 */
	private User mLoginUser;
	/**
	 * Plain password read at construction; in this class it only feeds the pwd2MD5 derivation.
	 */
	private String Pwd;
	/**
	 * Receives the pay-detail, merchant receipt bill, buyer feedback and merchant feedback
	 * results; while null, those results are dropped.
	 */
	private OnShopingDetialLister onShopingDetialLister;
	/**
	 * Context from the constructor; the tasks resolve URLs and strings with the Context passed to
	 * each Get method instead.
	 */
	private Context context;
	/**
	 * Receives the cancel-receipt query result; null drops it.
	 */
	private GetMerchantCancerReciverlister  getMerchantCancerReciverlister;
	/**
	 * Receives the cancel-bill and confirm-bill results; null drops them.
	 */
	private GetMerchantBilllister  getMerchantBilllister;
	/**
	 * Receives the merchant user-pay and user-receipt query results; null drops them.
	 */
	private OnGetMerChantUserPay	onGetMerChantUserPay;
	

	/**
	 * Listener fields are read only when onPostExecute runs, so a listener set after a Get call
	 * but before its task finishes still gets that result, and replacing it redirects pending
	 * results too.
	 */
	public void setOnGetMerChantUserPay(OnGetMerChantUserPay onGetMerChantUserPay) {
		this.onGetMerChantUserPay = onGetMerChantUserPay;
	}

	public void setOnShopingDetialLister(OnShopingDetialLister onShopingDetialLister) {
		this.onShopingDetialLister = onShopingDetialLister;
	}

	public void setGetMerchantCancerReciverlister(
			GetMerchantCancerReciverlister getMerchantCancerReciverlister) {
		this.getMerchantCancerReciverlister = getMerchantCancerReciverlister;
	}

	public void setGetMerchantBilllister(GetMerchantBilllister getMerchantBilllister) {
		this.getMerchantBilllister = getMerchantBilllister;
	}


	


	/**
	 * Derives the password hash once and an initial signature. Example: with userId "u1", hash h
	 * and a clock reading of 12345678 ms, timeStamp is 12345 and Signature is the MD5 of
	 * "u1#h#12345". loginUser must be non-null, since its getters are called here.
	 */
	public ShoppingManger(Context context, User loginUser) {
		this.context = context;
		this.mLoginUser = loginUser;
		this.Pwd = loginUser.getPassword();
		// MD5 is applied to the plain password, then again to that first digest; the server
		// receives only this second result.
		this.pwd2MD5 = MD5Util.MD5(MD5Util.MD5(Pwd));
		// Integer division drops the milliseconds, so 12345678 ms becomes 12345 s.
		this.timeStamp = System.currentTimeMillis() / 1000;
		this.Signature = MD5Util.MD5(loginUser.getUserId() + "#" + pwd2MD5 + "#"
				+ timeStamp);
	}

	/**
	 * Each Get method creates a fresh task because an AsyncTask instance can run only once; the
	 * call returns at once and the outcome arrives later on the main thread through the matching
	 * listener.
	 */
	public void GetUserPayBillDetial(Context context, String trade_no){
		GetShoppingPayAsy getShoppingPayAsy=new GetShoppingPayAsy(context, trade_no);
		getShoppingPayAsy.execute();
	}
	
	public void GetMermentReciverBill(Context context, String out_orderid){
		GetMerchantReciverAsy getMerchantReciverAsy=new GetMerchantReciverAsy(context, out_orderid);
		getMerchantReciverAsy.execute();
	}
	
	public void GetUserFeedBack(Context context, String feedback_id){
		GetShoppingUserFeedBackAsy getShoppingUserFeedBackAsy=new GetShoppingUserFeedBackAsy(context, feedback_id);
		getShoppingUserFeedBackAsy.execute();
	}
	
	public void GetMermentFeedback(Context context, String feedback_id){
		GetMerchantFeedBackAsy getMerchantFeedBackAsy=new GetMerchantFeedBackAsy(context, feedback_id);
		getMerchantFeedBackAsy.execute();
	}
	
	public void GetMerChantUserPay(Context context, String oderid){
		GetMerchantUserPayAsy getMerchantUserPayAsy=new GetMerchantUserPayAsy(context, oderid);
		getMerchantUserPayAsy.execute();
	}
	
	public void GetMerChantUserReciver(Context context, String oderid){
		GetMerChantUserReciver getMerChantUserReciver=new GetMerChantUserReciver(context, oderid);
		getMerChantUserReciver.execute();
	}
	
	public void  GetMerchantCancerReciver( Context context, String oderid){
		GetMerchantCancerReciverAsy getMerchantCancerReciverAsy=new GetMerchantCancerReciverAsy(context, oderid);
		getMerchantCancerReciverAsy.execute();
	}
	
	public void GetMerchantCancerBill(Context context, String oderid){
		GetMerchantCancerBill getMerchantCancerBill=new GetMerchantCancerBill(context, oderid);
		getMerchantCancerBill.execute();
	}
	
	
	/**
	 * feedback is only parsed inside the task, so a malformed value is reported through
	 * OnGetMerchantSureBillFailure rather than thrown here.
	 */
	public void GetMerchantSureBill(Context context, String oderid, String feedback){
		GetMerchantSureBill getMerchantSureBill=new GetMerchantSureBill(context, oderid, feedback);
		getMerchantSureBill.execute();
	}
	
	
	/**
	 * Looks up a buyer payment bill by trade number; it is the only task that builds its URL with
	 * getOpenquestUrl rather than getEshopeUrlHTTPs.
	 */
	private class GetShoppingPayAsy extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String trade_no;
		
		
		GetShoppingPayAsy(Context context, String trade_no){
			this.context=context;
			this.trade_no=trade_no;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				    // Refreshes the shared outer fields right before use so this request carries a
				    // current timestamp and a matching signature.
				    timeStamp = System.currentTimeMillis() / 1000;
					Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp);
					// This body carries TimeStamp and Signature but no telnumber, unlike the
					// feedback and receipt queries.
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("trade_no", trade_no);
					requestJsonData.put("TimeStamp", timeStamp);
					requestJsonData.put("Signature", Signature);
					String url = TaldazoHttpUtils.getOpenquestUrl(context,
							R.string.get_shoping_deteilbill_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new ShoppingPayParser());
					// The cast expects the parser's output to be a map holding "result", "text"
					// and, on success, a payload under a parser-specific key.
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				// Any exception, from JSON building, the network or the cast, leaves resultMap
				// null, which onPostExecute reports as the generic failure.
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			// Three outcomes: a null map gives the local signin_failed_info string, a "result"
			// other than "success" passes the server's "text" on, and "success" passes the parsed
			// payload together with that text.
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				// Calling equals on the literal makes a null "result" count as failure instead of
				// throwing.
				if ("success".equals(result)) {
					ShoppingPayVo shoppingPayVo=new ShoppingPayVo();
					// The object built on the previous line is replaced by the payload stored
					// under "shoppingpay", so this key must match the one ShoppingPayParser fills.
					shoppingPayVo=(ShoppingPayVo) resultMap.get("shoppingpay");
					if(onShopingDetialLister!=null){
						onShopingDetialLister.OnGetUserPaySuccessBack(shoppingPayVo, text);
					}
					
				} else {
					if(onShopingDetialLister!=null){
						onShopingDetialLister.OnGetUserPayFailure(text);
					}
				}
			} else {
				if(onShopingDetialLister!=null){
					onShopingDetialLister.OnGetUserPayFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}
		
	}

	/**
	 * Four queries report here through one success and one failure method each; all are called on
	 * the main thread from onPostExecute, and failure text is either the server's "text" or the
	 * signin_failed_info string.
	 */
	public interface OnShopingDetialLister{
		void OnGetUserPaySuccessBack(ShoppingPayVo shoppingPayVo, String retrunText);
		void OnGetUserPayFailure(String retrunText);
		void OnGetMermentReciverBillSuccessBack(MermentReciverVo mermentReciverVo, String retrunText);
		void OnGetMermentReciverBillFailure(String retrunText);
		void  OnGetGetUserFeedBackSuccessBack(ShoppingFeedBackVo shoppingFeedBackVo, String retrunText);
		void OnGetUserFeedBackFailure(String retrunText);
		void OnGetMermentFeedbackSuccessBack(MermentFeedBackVo mermentFeedBackVo, String retrunText);
		void OnGetMermentFeedbackFailure(String retrunText);		
	}
	
	/**
	 * 查询买家售后申诉理由明细
	 */
	private class GetShoppingUserFeedBackAsy extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String feedback_id;
		
		
		/**
		 * Holds the feedback id for one lookup; its body sends telnumber, and the timestamp and
		 * signature it recomputes are not put into the request.
		 */
		GetShoppingUserFeedBackAsy(Context context, String feedback_id){
			this.context=context;
			this.feedback_id=feedback_id;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				    timeStamp = System.currentTimeMillis() / 1000;
					Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp);
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					requestJsonData.put("telnumber", mLoginUser.getUserNumber());
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("feedback_id", feedback_id);

					// Uses the HTTPS eshop URL builder, as do all tasks except the pay-detail
					// query.
					String url = TaldazoHttpUtils.getEshopeUrlHTTPs(context,R.string.get_shoping_userfeedback_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new ShoppingFeedBackParser());
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					ShoppingFeedBackVo shoppingFeedBackVo=new ShoppingFeedBackVo();
					// Payload key "shoppingFeedBackVo" has to match what ShoppingFeedBackParser
					// puts in the map, or the listener receives null.
					shoppingFeedBackVo=(ShoppingFeedBackVo) resultMap.get("shoppingFeedBackVo");
					if(onShopingDetialLister!=null){
						onShopingDetialLister.OnGetGetUserFeedBackSuccessBack(shoppingFeedBackVo, text);
					}
					
				} else {
					if(onShopingDetialLister!=null){
						onShopingDetialLister.OnGetUserFeedBackFailure(text);
					}
				}
			} else {
				if(onShopingDetialLister!=null){
					onShopingDetialLister.OnGetUserFeedBackFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}
		
	}
	
	/**
	 * 查询商家订单账单明细
	 */
	private class GetMerchantReciverAsy extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String out_orderid;
		
		/**
		 * Sends its identifier under "out_orderid"; the cancel-receipt task reuses the same parser
		 * but sends its identifier as "orderid".
		 */
		GetMerchantReciverAsy(Context context, String out_orderid){
			this.context=context;
			this.out_orderid=out_orderid;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				    timeStamp = System.currentTimeMillis() / 1000;
					Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp);
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					requestJsonData.put("telnumber", mLoginUser.getUserNumber());
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("out_orderid", out_orderid);

					String url = TaldazoHttpUtils.getEshopeUrlHTTPs(context,R.string.get_shoping_momentreciverbill_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new ShoppingMermentReciverParser());
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					MermentReciverVo mermentReciverVo=new MermentReciverVo();
					// Key "mermentReciverVo" is also read by the cancel-receipt task, since both
					// use ShoppingMermentReciverParser.
					mermentReciverVo=(MermentReciverVo) resultMap.get("mermentReciverVo");
					if(onShopingDetialLister!=null){
						onShopingDetialLister.OnGetMermentReciverBillSuccessBack(mermentReciverVo, text);
					}
					
				} else {
					if(onShopingDetialLister!=null){
						onShopingDetialLister.OnGetMermentReciverBillFailure(text);
					}
				}
			} else {
				if(onShopingDetialLister!=null){
					onShopingDetialLister.OnGetMermentReciverBillFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}	
	}

	
	/**
	 * 商家售后申诉理由明细查询
	 */
	private class GetMerchantFeedBackAsy extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String feedback_id;
		
		/**
		 * This task leaves timeStamp and Signature untouched; its body includes neither, carrying
		 * telnumber and pwd instead.
		 */
		GetMerchantFeedBackAsy(Context context, String feedback_id){
			this.context=context;
			this.feedback_id=feedback_id;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					requestJsonData.put("telnumber", mLoginUser.getUserNumber());
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("feedback_id", feedback_id);

					String url = TaldazoHttpUtils.getEshopeUrlHTTPs(context,R.string.get_shoping_momentfeedback_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new ShopingMermentFeedBackParser());
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					MermentFeedBackVo mermentFeedBackVo=new MermentFeedBackVo();
					// Payload comes from key "mermentFeedBackVo", which
					// ShopingMermentFeedBackParser has to fill.
					mermentFeedBackVo=(MermentFeedBackVo) resultMap.get("mermentFeedBackVo");
					if(onShopingDetialLister!=null){
						onShopingDetialLister.OnGetMermentFeedbackSuccessBack(mermentFeedBackVo, text);
					}
					
				} else {
					if(onShopingDetialLister!=null){
						onShopingDetialLister.OnGetMermentFeedbackFailure(text);
					}
				}
			} else {
				if(onShopingDetialLister!=null){
					onShopingDetialLister.OnGetMermentFeedbackFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}
	
	
	  /**
	   * 买家结算账单详细
	   *
	   */
	public interface  OnGetMerChantUserPay{
		/**
		 * The user-pay and user-receipt queries each report through one success and failure pair
		 * here, on the main thread.
		 */
		void onGetMerChantUserPaySuccess(MerChantUserPayVo merChantUserPayVo, String retunText);
		void onGetMerChantUserPayFailure(String retunText);
		void onGetMerChantUserReciverSuccess(MerChantUserReciver merChantUserReciver, String reTunText);
		void onGetMerChantUserReciverFailure(String retunText);
	}
	
	/**
	 * 商家结算买家账单
	 */
	private class GetMerchantUserPayAsy extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String orderid;
		
		/**
		 * Body is userid, telnumber, pwd and orderid, with no timestamp or signature sent.
		 */
		GetMerchantUserPayAsy(Context context, String orderid){
			this.context=context;
			this.orderid=orderid;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				    timeStamp = System.currentTimeMillis() / 1000;
					Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp);
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					requestJsonData.put("telnumber", mLoginUser.getUserNumber());
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("orderid", orderid);

					String url = TaldazoHttpUtils.getEshopeUrlHTTPs(context,R.string.get_shoping_userpay_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new MercChantUserPayParser());
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					MerChantUserPayVo merchantUserPayVo=new MerChantUserPayVo();
					// The payload key is "merchantUserPayVo", with a lowercase "c" that differs
					// from the class name; it has to match what MercChantUserPayParser stores.
					merchantUserPayVo=(MerChantUserPayVo) resultMap.get("merchantUserPayVo");
					if(onGetMerChantUserPay!=null){
						onGetMerChantUserPay.onGetMerChantUserPaySuccess(merchantUserPayVo, text);
					}
					
				} else {
					if(onGetMerChantUserPay!=null){
						onGetMerChantUserPay.onGetMerChantUserPayFailure(text);
					}
				}
			} else {
				if(onGetMerChantUserPay!=null){
					onGetMerChantUserPay.onGetMerChantUserPayFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}
		
	}
	
	/**
	 * 订单收款账单查询
	 */
	private class GetMerChantUserReciver extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String orderid;
		
		
		/**
		 * Builds the same body as the user-pay task and differs only in URL resource, parser and
		 * result key.
		 */
		GetMerChantUserReciver(Context context, String orderid){
			this.context=context;
			this.orderid=orderid;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				    timeStamp = System.currentTimeMillis() / 1000;
					Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp);
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					requestJsonData.put("telnumber", mLoginUser.getUserNumber());
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("orderid", orderid);

					String url = TaldazoHttpUtils.getEshopeUrlHTTPs(context,R.string.get_shoping_userrciver_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new MerchantUserRciverParser());
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					MerChantUserReciver merchantUserPayVo=new MerChantUserReciver();
					// Despite the local variable's name, this holds a MerChantUserReciver read
					// from key "merChantUserReciver" and goes to the receiver pair of
					// OnGetMerChantUserPay.
					merchantUserPayVo=(MerChantUserReciver) resultMap.get("merChantUserReciver");
					if(onGetMerChantUserPay!=null){
						onGetMerChantUserPay.onGetMerChantUserReciverSuccess(merchantUserPayVo, text);
					}
					
				} else {
					if(onGetMerChantUserPay!=null){
						onGetMerChantUserPay.onGetMerChantUserReciverFailure(text);
					}
				}
			} else {
				if(onGetMerChantUserPay!=null){
					onGetMerChantUserPay.onGetMerChantUserReciverFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}
		
	}
	
	
	/**
	 * 商家办理撤销交易账单查询
	 */
	private class GetMerchantCancerReciverAsy extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String out_orderid;
		
		
		/**
		 * The identifier arrives as out_orderid but is sent as "orderid"; the response is parsed
		 * like a merchant receipt bill, so the payload comes back under "mermentReciverVo".
		 */
		GetMerchantCancerReciverAsy(Context context, String out_orderid){
			this.context=context;
			this.out_orderid=out_orderid;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				    timeStamp = System.currentTimeMillis() / 1000;
					Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp);
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					requestJsonData.put("telnumber", mLoginUser.getUserNumber());
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("orderid", out_orderid);

					String url = TaldazoHttpUtils.getEshopeUrlHTTPs(context,R.string.get_shoping_merchantpay_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new ShoppingMermentReciverParser());
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					MermentReciverVo mermentReciverVo=new MermentReciverVo();
					mermentReciverVo=(MermentReciverVo) resultMap.get("mermentReciverVo");
					if(getMerchantCancerReciverlister!=null){
						getMerchantCancerReciverlister.OnGetMerchantCancerReciverSuccess(mermentReciverVo, text);
					}
					
				} else {
					if(getMerchantCancerReciverlister!=null){
						getMerchantCancerReciverlister.OnGetMerchantCancerReciverUserReciverFailure(text);
					}
				}
			} else {
				if(getMerchantCancerReciverlister!=null){
					getMerchantCancerReciverlister.OnGetMerchantCancerReciverUserReciverFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}
		
	}
	
	public  interface GetMerchantCancerReciverlister{
		/**
		 * One success and one failure method for the cancel-receipt query, both called from
		 * onPostExecute on the main thread.
		 */
		void OnGetMerchantCancerReciverSuccess(MermentReciverVo mermentReciverVo, String retunText);
		void OnGetMerchantCancerReciverUserReciverFailure(String retunText);
	}
	
	/**
	 * 商家撤销账单
	 */
	private class GetMerchantCancerBill extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String out_orderid;
		
		/**
		 * Submits a cancellation. Like the confirm task, it sends TimeStamp and Signature and
		 * parses with AdvBaseParser; onPostExecute reads only "result" and "text", so no payload
		 * object is reported.
		 */
		GetMerchantCancerBill(Context context, String out_orderid){
			this.context=context;
			this.out_orderid=out_orderid;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				    timeStamp = System.currentTimeMillis() / 1000;
					Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp);
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					// TimeStamp and Signature are the values written just above, from this same
					// task.
					requestJsonData.put("TimeStamp", timeStamp);
					requestJsonData.put("Signature", Signature);
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("orderid", out_orderid);
					String url = TaldazoHttpUtils.getEshopeUrlHTTPs(context, R.string.get_shoping_momentrcancerbill_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new AdvBaseParser());
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					
					if(getMerchantBilllister!=null){
						getMerchantBilllister.OnGetMerchantCancerBillSuccess(text);
					}
					
				} else {
					if(getMerchantBilllister!=null){
						getMerchantBilllister.OnGetMerchantCancerBillFailure(text);
					}
				}
			} else {
				if(getMerchantBilllister!=null){
					getMerchantBilllister.OnGetMerchantCancerBillFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}
		
	}
	
	
	/**
	 * 商家确认账单，feedback 为百分比字符串（如 "50%"），提交时换算为小数
	 */
	private class GetMerchantSureBill extends AsyncTask<Void, Void, Map<String, Object>> {
		private Context context;
		private String out_orderid;
		private String feedback;
		
		/**
		 * feedback is kept as given and only converted in doInBackground, so the caller passes the
		 * display form such as "50%".
		 */
		GetMerchantSureBill(Context context, String out_orderid, String feedback){
			this.context=context;
			this.out_orderid=out_orderid;
			this.feedback=feedback;
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, Object> resultMap = null;
			try {
				    timeStamp = System.currentTimeMillis() / 1000;
					Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp);
					JSONObject requestJsonData = new JSONObject();
					requestJsonData.put("userid", mLoginUser.getUserId());
					requestJsonData.put("TimeStamp", timeStamp);
					requestJsonData.put("Signature", Signature);
					requestJsonData.put("pwd", pwd2MD5);
					requestJsonData.put("orderid", out_orderid);
					String feed;
					// Example: "50%" gives index 2, substring "50", 50.0 / 100 = 0.5, sent as
					// "0.5"; "12.5%" sends "0.125". Anything after the percent sign is ignored.
					// Without a percent sign, indexOf returns -1, substring throws, and the catch
					// turns it into the generic failure callback. A non-numeric prefix fails the
					// same way through Double.valueOf.
					int percentIndex=feedback.indexOf("%");
					feed=feedback.substring(0, percentIndex);
					feed=String.valueOf(Double.valueOf(feed)/100);
					requestJsonData.put("feedback", feed);
					// URL and AdvBaseParser follow the cancel-bill pattern, so only "result" and
					// "text" reach the listener.
					String url = TaldazoHttpUtils.getEshopeUrlHTTPs(context, R.string.get_shoping_momentsurebill_url);
					RequestVo vo = new RequestVo(url, requestJsonData, new AdvBaseParser());
					resultMap = (Map<String, Object>) NetUtil.jsonPost(context, vo);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					
					if(getMerchantBilllister!=null){
						getMerchantBilllister.OnGetMerchantSureBillSuccess(text);
					}
					
				} else {
					if(getMerchantBilllister!=null){
						getMerchantBilllister.OnGetMerchantSureBillFailure(text);
					}
				}
			} else {
				if(getMerchantBilllister!=null){
					getMerchantBilllister.OnGetMerchantSureBillFailure(context.getString(R.string.signin_failed_info));
				}
			}
		}
		
	}
	
	
/**
 * Confirm and cancel submissions report only a message string, either the server's "text" or the
 * signin_failed_info string, on the main thread.
 */
public  interface GetMerchantBilllister{
	void OnGetMerchantSureBillSuccess(String retunText);
	void OnGetMerchantSureBillFailure(String retunText);
	void OnGetMerchantCancerBillSuccess(String retunText);
	void OnGetMerchantCancerBillFailure(String retunText);
	}

}
