/*
 * Runs the cash voucher server calls: each public ...AsyTask method starts one AsyncTask that
 * builds a JSON body, posts it through NetUtil.jsonPost with a matching parser, and in
 * onPostExecute reports to the listener registered through the matching setter. Every body carries
 * the user id, the twice-hashed password computed once in the constructor, a seconds timestamp and
 * a signature built from those three. The timestamp and signature are shared instance fields that
 * each task writes in its constructor or at the start of doInBackground, just before its body is
 * built. Listeners are read only in onPostExecute, so one set after the call but before the task
 * finishes still receives the result.
 */
package com.lormelix.cashvoucher.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.bo.AdvertiseVo;
import com.lormelix.cashvoucher.bo.CashVoucherVo;
import com.lormelix.cashvoucher.bo.MyCashVo;
import com.lormelix.cashvoucher.bo.OrderDetailVo;
import com.lormelix.cashvoucher.parser.AdvParser;
import com.lormelix.cashvoucher.parser.CashVoucherParser;
import com.lormelix.cashvoucher.parser.MyCashPraser;
import com.lormelix.cashvoucher.parser.MyPaypwdParser;
import com.lormelix.cashvoucher.parser.OrderDetailParser;
import com.lormelix.cashvoucher.ui.MyCashActivity;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CashManagerHttpUtil {
	/**
	 * Password hashed twice with MD5, computed once in the constructor; it is sent as "pwd" in
	 * every body and is the middle part of every signature.
	 */
	private String pwd2MD5;
	/**
	 * MD5 of "userId#pwd2MD5#timeStamp", e.g. user "u1" at second 12345 hashes
	 * "u1#<pwd2MD5>#12345"; rewritten by each task before its body is built, so it always matches
	 * the timeStamp written with it.
	 */
	private String Signature;
	/**
	 * Seconds rather than milliseconds: currentTimeMillis() / 1000 uses integer division, so
	 * 12345678 ms gives 12345.
	 */
	private Long timeStamp;
	/**
	 * Stays null unless the "pref_code_key" preference holds a value; it is sent as "region" by
	 * the voucher list and my-order list requests.
	 */
	private String region;
	private Context context;
	private User user;
	/**
	 * One listener per request kind, each filled by its setter; a task looks its listener up only
	 * when its result arrives, so a listener can be set or replaced while the request is in
	 * flight.
	 */
	private IGetCashVoucherAdvList onGetCashVoucherAdvListBack;
	private IGetCashVoucherList onGetCashVoucherListBack;
	private IGetCashVoucherDetail onGetCashVoucherDetailBack;
	private IGetOrderDetail onGetOrderDetailBack;
	private OnGetMyCashlisterBack onGetMyCashlisterBack;
	private OnSetoderlisternBack onSetoderlisternBack;

	
	
	public void setOnSetoderlisternBack(OnSetoderlisternBack onSetoderlisternBack) {
		this.onSetoderlisternBack = onSetoderlisternBack;
	}
	public void setOnGetCashVoucherAdvListBack(
			IGetCashVoucherAdvList onGetCashVoucherAdvListBack) {
		this.onGetCashVoucherAdvListBack = onGetCashVoucherAdvListBack;
	}
	public void setOnGetCashVoucherListBack(
			IGetCashVoucherList onGetCashVoucherListBack) {
		this.onGetCashVoucherListBack = onGetCashVoucherListBack;
	}
	public void setOnGetCashVoucherDetailBack(
			IGetCashVoucherDetail onGetCashVoucherDetailBack) {
		this.onGetCashVoucherDetailBack = onGetCashVoucherDetailBack;
	}
	
	public void setOnGetOrderDetailBack(IGetOrderDetail onGetOrderDetailBack) {
		this.onGetOrderDetailBack = onGetOrderDetailBack;
	}
	
	public void setOnGetMyCashlisterBack(
			OnGetMyCashlisterBack onGetMyCashlisterBack) {
		this.onGetMyCashlisterBack = onGetMyCashlisterBack;
	}



	/**
	 * 现金券Manager的构造方法
	 * 
	 * @param context
	 *            当前活动对应的context
	 * @param user
	 *            当前用户信息
	 */
	public CashManagerHttpUtil(Context context, User user) {
		super();
		this.context = context;
		this.user = user;
		// The user must not be null, since its password is read here; the hash is taken once and
		// reused by every task this instance starts.
		this.pwd2MD5 = MD5Util.MD5(MD5Util.MD5(user.getPassword()));

		// A missing preference leaves region null; JSONObject.put with a null value removes the
		// key, so such requests carry no "region" at all.
		String rCode = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_code_key", null);
		if (rCode != null) {
			region = rCode;
		}
	}
	/**
	 * 获取现金券广告列表(异步任务)
	 */
	public void getCashVoucherAdvListAsyTask(){
		new GetCashVoucherAdvListTask().execute();
	}
	/**
	 * 获取现金券广告列表
	 */
	private class GetCashVoucherAdvListTask extends AsyncTask<Void, Void, Map<String, Object>>{
		
		public GetCashVoucherAdvListTask() {
			super();			
			// Set on the calling thread when the task is created and read later by doInBackground
			// on the worker thread.
			timeStamp = System.currentTimeMillis() / 1000;
			Signature = MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));			
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Stays null if building the body, the post or the cast throws; onPostExecute turns a
			// null map into the generic signin_failed_info message.
			Map<String, Object> resultMap = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", user.getUserId());
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				String requestUrl = TaldazoHttpUtils.getRequestUrl(context, R.string.cash_voucher_adv_url);
				// The parser shapes the response map; this task relies on its "result", "text" and
				// "adList" entries.
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new AdvParser());
				resultMap = (Map<String, Object>) NetUtil.jsonPost(context, requestVo);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			// Three outcomes: result "success" hands the "adList" entry to the success callback,
			// any other result passes the server's "text" to the failure callback, and a null map
			// passes the localized failure string.
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String info = (String) resultMap.get("text");
				if ("success".equals(result)) {
					// The empty ArrayList is replaced at once by the parser's list, so the
					// callback gets exactly what the parser stored, null included when "adList" is
					// absent.
					List<AdvertiseVo> advList = new ArrayList<AdvertiseVo>();
					advList = (List<AdvertiseVo>) resultMap.get("adList");				
					if (onGetCashVoucherAdvListBack != null) {
						onGetCashVoucherAdvListBack.onGetCashVoucherAdvListSuccessBack(advList);
					}
				}else{
					if (onGetCashVoucherAdvListBack != null) {
						onGetCashVoucherAdvListBack.onGetCashVoucherAdvListFailureBack(info);
					}
				}
			}else{
				if(onGetCashVoucherAdvListBack != null){
					onGetCashVoucherAdvListBack.onGetCashVoucherAdvListFailureBack(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}	
	
	/**
	 * Both methods run on the main thread, since onPostExecute calls them; exactly one fires per
	 * finished request when a listener is set.
	 */
	public static interface IGetCashVoucherAdvList{
		public void onGetCashVoucherAdvListSuccessBack(List<AdvertiseVo> advList);
		public void onGetCashVoucherAdvListFailureBack(String errorInfo);
	}
	/**
	 * 获取现金券列表(异步任务)
	 */
	public void getCashVoucherListAsyTask(int pageIndex,String area,String category,String order){
		// The four arguments are copied into the task; area goes out as "location", and pageIndex
		// selects the page.
		new GetCashVoucherListTask(pageIndex,area,category,order).execute();
		}
	/**
	 * 获取现金券列表
	 */
	
	private class GetCashVoucherListTask extends AsyncTask<Void, Void, Map<String, Object>>{
		 private int pageIndex;
		 private String area;
		 private String category;
		 private String order;
		
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", user.getUserId());
				requestJsonData.put("telnumber", user.getUserNumber());
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				requestJsonData.put("pageIndex", pageIndex);
				// Region, location, category and order may each be null, in which case
				// JSONObject.put leaves that key out of the body.
				requestJsonData.put("region", region);	
				requestJsonData.put("name", user.getUserName());
				requestJsonData.put("pageIndex", pageIndex);
				requestJsonData.put("location", area);
				requestJsonData.put("category", category);
				requestJsonData.put("order", order);
				String requestUrl = TaldazoHttpUtils.getRequestUrl(context, R.string.cash_voucher_home_url);
				// CashVoucherParser is expected to put the voucher list under "list" along with
				// "result" and "text".
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new CashVoucherParser());
				resultMap = (Map<String, Object>) NetUtil.jsonPost(context, requestVo);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String info = (String) resultMap.get("text");
				if ("success".equals(result)) {
					List<CashVoucherVo>  cashVoucherlist= new ArrayList<CashVoucherVo>();
					// A success without a "list" entry still reaches the success callback, with
					// null.
					cashVoucherlist = (List<CashVoucherVo>) resultMap.get("list");				
					if (onGetCashVoucherListBack != null) {
						onGetCashVoucherListBack.onGetCashVoucherListSuccessBack(cashVoucherlist);
					}
				}else{
					if (onGetCashVoucherListBack != null) {
						onGetCashVoucherListBack.onGetCashVoucherListFailureBack(info);
					}
				}
			}else{
				if(onGetCashVoucherListBack != null){
					onGetCashVoucherListBack.onGetCashVoucherListFailureBack(context.getString(R.string.signin_failed_info));
				}
			}
		}
		
		GetCashVoucherListTask(int pageIndex,String area,String category,String order) {
			super();
			this.pageIndex=pageIndex;
			this.area=area;
			this.category = category;
			 this.order=order;
			// Runs on the calling thread and overwrites the shared timestamp and signature that
			// doInBackground reads when it builds the body.
			timeStamp = System.currentTimeMillis() / 1000;
			Signature = MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
		}
	}	
	
	public static interface IGetCashVoucherList{
		public void onGetCashVoucherListSuccessBack(List<CashVoucherVo> cashVoucherList);
		public void onGetCashVoucherListFailureBack(String errorInfo);
	}
	/**
	 * 获取现金券详情(异步任务)
	 */
	public void getCashVoucherDetailAsyTask(String cashVoucherID){
		new GetCashVoucherDetailAsyncTask(cashVoucherID).execute();
		}
	/**
	 * 获取现金券详情
	 */
	private class GetCashVoucherDetailAsyncTask extends AsyncTask<Void, Void, Map<String, Object>>{
		private String cpid;
		
		public GetCashVoucherDetailAsyncTask(String cashVoucherID) {
			super();
			// The voucher id passed to getCashVoucherDetailAsyTask, sent as "cpid".
			cpid=cashVoucherID;
			timeStamp = System.currentTimeMillis() / 1000;
			Signature = MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));			
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", user.getUserId());
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				requestJsonData.put("cpid", cpid);
				String requestUrl = TaldazoHttpUtils.getRequestUrl(context, R.string.cash_voucher_detail_url);
				// Reuses CashVoucherParser; for this endpoint the single voucher is read from
				// "couponDetail" instead of "list".
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new CashVoucherParser());
				resultMap = (Map<String, Object>) NetUtil.jsonPost(context, requestVo);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String info = (String) resultMap.get("text");
				if ("success".equals(result)) {
					// A success with no "couponDetail" entry still goes to the success callback,
					// with null.
					CashVoucherVo cashVoucherVo = (CashVoucherVo) resultMap.get("couponDetail");                                 				
					if (onGetCashVoucherDetailBack != null) {
						onGetCashVoucherDetailBack.onGetCashVoucherDetailSuccessBack(cashVoucherVo);
					}
				}else{
					if (onGetCashVoucherDetailBack != null) {
						onGetCashVoucherDetailBack.onGetCashVoucherDetailFailureBack(info);
					}
				}
			}else{
				if(onGetCashVoucherDetailBack != null){
					onGetCashVoucherDetailBack.onGetCashVoucherDetailFailureBack(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}
	
		
		
	public static interface IGetCashVoucherDetail{
		public void onGetCashVoucherDetailSuccessBack(CashVoucherVo cashVoucherVo);
		public void onGetCashVoucherDetailFailureBack(String errorInfo);
	}
	/**
	 * 获取订单详情(异步任务)
	 */
	public void getOrderDetailAsyTask(String orderId){
		new GetOrderDetailAsyncTask(orderId).execute();
	}
	/**
	 * 获取订单详情
	 */
	private class GetOrderDetailAsyncTask extends AsyncTask<Void, Void, Map<String, Object>>{
		private String orderId;
		
		public GetOrderDetailAsyncTask(String orderId) {
			super();
			this.orderId = orderId;
			// These values are computed again at the start of doInBackground, so the request
			// carries the later timestamp and its matching signature.
			timeStamp = System.currentTimeMillis() / 1000;
			Signature = MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));			
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				// Recomputed on the worker thread just before the body is built, replacing what
				// the constructor wrote; timestamp and signature are always written together.
				timeStamp = System.currentTimeMillis() / 1000;
				Signature = MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", user.getUserId());
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				requestJsonData.put("orderid", orderId);
				String requestUrl = TaldazoHttpUtils.getRequestUrl(context, R.string.cash_voucher_order_detail_url);
				// OrderDetailParser is expected to supply "result", "text" and an "orderDetail"
				// object.
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new OrderDetailParser());
				resultMap = (Map<String, Object>) NetUtil.jsonPost(context, requestVo);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String info = (String) resultMap.get("text");
				if ("success".equals(result)) {
					OrderDetailVo mOrderDetailVo = (OrderDetailVo) resultMap.get("orderDetail");
					// Unlike the voucher detail path, a success without an "orderDetail" object is
					// reported as a failure carrying the server's "text".
					if(mOrderDetailVo != null){
						if (onGetOrderDetailBack != null) {
							onGetOrderDetailBack.onGetOrderDetailSuccessBack(mOrderDetailVo);
						}
					}else{
						if (onGetOrderDetailBack != null) {
							onGetOrderDetailBack.onGetOrderDetailFailureBack(info);
						}
					}					
				}else{
					if (onGetOrderDetailBack != null) {
						onGetOrderDetailBack.onGetOrderDetailFailureBack(info);
					}
				}
			}else{
				if(onGetOrderDetailBack != null){
					onGetOrderDetailBack.onGetOrderDetailFailureBack(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}
	
	public static interface IGetOrderDetail{
		public void onGetOrderDetailSuccessBack(OrderDetailVo orderDetailVo);
		public void onGetOrderDetailFailureBack(String errorInfo);
	}
	/**
	 * 购买现金券(异步任务)
	 */
	public void SetOnPurOderAsyTask(String cpid,int amount,String paypwd){
		// cpid names the voucher, amount the quantity and paypwd the plain payment password, which
		// the task hashes before storing.
		new SetMyPurOderAsyncTask(cpid,amount,paypwd).execute();
		}
	/**
	 * 购买现金券
	 */
	private class SetMyPurOderAsyncTask extends AsyncTask<Void, Void, Map<String, Object>>{
		private String cpid;
		private int amount;
		private String paypassword;
		
	    SetMyPurOderAsyncTask(String cpid, int amount, String paypassword) {
			super();
			this.amount=amount;
			this.cpid=cpid;
			// The payment password is hashed twice at construction, so the task holds only the
			// hashed form; it is sent as "paypwd" alongside the account password hash.
			this.paypassword=MD5Util.MD5(MD5Util.MD5(paypassword));
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap = null;
			try {
				// The purchase task sets timestamp and signature only here, on the worker thread,
				// immediately before the body is built.
				timeStamp = System.currentTimeMillis() / 1000;
				Signature = MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", user.getUserId());
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature);
				requestJsonData.put("cpid", cpid);
				requestJsonData.put("amount", amount);
				requestJsonData.put("paypwd", paypassword);
				String requestUrl = TaldazoHttpUtils.getRequestUrl(context, R.string.get_mypayoder_url);
				// MyPaypwdParser is expected to return "result", "text" and, on success, the new
				// order id under "oderid".
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new MyPaypwdParser());
				resultMap = (Map<String, Object>) NetUtil.jsonPost(context, requestVo);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String info = (String) resultMap.get("text");
				if ("success".equals(result)) {
					// On success both the order id and the server's "text" go to
					// OnSetOderSuccessBack, so the caller can show the server message too.
					String oderid = (String) resultMap.get("oderid");                                 				
					if (onSetoderlisternBack != null) {
						onSetoderlisternBack.OnSetOderSuccessBack(oderid,info);
					}
				}else{
					if (onSetoderlisternBack != null) {
						onSetoderlisternBack.OnSetOderFailureBack(info);
					}
				}
			}else{
				if(onSetoderlisternBack != null){
					onSetoderlisternBack.OnSetOderFailureBack(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}
	/**
	 * Exactly one method fires per finished purchase when a listener is set; the failure text
	 * comes from the server or, on a null result, from signin_failed_info.
	 */
	public static interface OnSetoderlisternBack{
		public void OnSetOderSuccessBack(String oderId,String info);
		public void OnSetOderFailureBack(String errorInfo);
	}
	
	/**
	 * 获取我的现金券订单列表(异步任务)
	 */
	public void GetMyCashListAsyTask(int pageIndex,int page_num,final String status){
		// page_num becomes the body's "pageSize"; status is both sent to the server and kept to
		// choose which callback pair answers.
		new GetMyCashListAsyncTask(pageIndex,page_num,status).execute();
		}
	/**
	 * 获取我的现金券订单列表
	 */
	private class GetMyCashListAsyncTask extends AsyncTask<Void, Void, Map<String, Object>>{
		private int pageSize;
		private int pageIndex;
		private String status;
		
		/**
		 * Leaves timestamp and signature alone; doInBackground sets them right before the body is
		 * built.
		 */
		GetMyCashListAsyncTask(int page, int per_num, String status) {
			super();
			this.pageIndex=page;
			this.pageSize=per_num;
			this.status=status;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultMap=null;
			try {
				timeStamp = System.currentTimeMillis() / 1000;
				Signature = MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + String.valueOf(timeStamp));
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", user.getUserId());
				requestJsonData.put("telnumber", user.getUserNumber());
				requestJsonData.put("pwd", pwd2MD5);
				requestJsonData.put("TimeStamp", timeStamp);
				requestJsonData.put("Signature", Signature); 
				requestJsonData.put("pageIndex", pageIndex);
				requestJsonData.put("pageSize", pageSize);
				requestJsonData.put("region", region);
				// Status is sent as given; onPostExecute calls status.equals, so it must not be
				// null.
				requestJsonData.put("status", status);
				requestJsonData.put("name", user.getUserName());
				String requestUrl = TaldazoHttpUtils.getRequestUrl(context, R.string.get_mycashlist_url);
				// MyCashPraser is expected to put the orders under "orderList" along with "result"
				// and "text".
				RequestVo requestVo = new RequestVo(requestUrl, requestJsonData, new MyCashPraser());
				resultMap = (Map<String, Object>) NetUtil.jsonPost(context, requestVo);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String info = (String) resultMap.get("text");
				// A status equal to MyCashActivity.User routes to the "MyCash" methods, any other
				// status to the "UnMyCash" ones; a success whose "orderList" is null becomes a
				// failure with an empty message.
				if ("success".equals(result)) {
					List<MyCashVo> orderlist = new ArrayList<MyCashVo>();
					orderlist = (List<MyCashVo>) resultMap.get("orderList");
					if(orderlist != null){
						if (onGetMyCashlisterBack != null) {
							if(status.equals(MyCashActivity.User)){
								onGetMyCashlisterBack.OnGetMyCashSuccessBack(orderlist);
							}else{
								onGetMyCashlisterBack.OnGetUnMyCashSuccessBack(orderlist);
							}
						}
					}else{
						if (onGetMyCashlisterBack != null) {
							if(status.equals(MyCashActivity.User)){
								onGetMyCashlisterBack.OnGetMyCashFailureBack("");
							}else{
								onGetMyCashlisterBack.OnGetUnMyCashFailureBack("");
							}
						}
					}					
				}else{
					if (onGetMyCashlisterBack != null) {
						if(status.equals(MyCashActivity.User)){
							onGetMyCashlisterBack.OnGetMyCashFailureBack(info);
						}else{
							onGetMyCashlisterBack.OnGetUnMyCashFailureBack(info);
						}
					}
				}
			}else{
				// A null map takes the same status split with the localized failure text; this
				// branch calls the listener directly, so one must be set before this task
				// finishes.
				if(status.equals(MyCashActivity.User)){
					onGetMyCashlisterBack.OnGetMyCashFailureBack(context.getString(R.string.signin_failed_info));
				}else{
					onGetMyCashlisterBack.OnGetUnMyCashFailureBack(context.getString(R.string.signin_failed_info));
				}				
			}
		}
	}
	/**
	 * Two success/failure pairs, one per status family, so one screen can load both order lists
	 * through a single listener; each finished request triggers at most one of the four.
	 */
	public static interface OnGetMyCashlisterBack{
		public void OnGetMyCashSuccessBack(List<MyCashVo> orderlist);
		public void OnGetMyCashFailureBack(String errorInfo);
		public void OnGetUnMyCashSuccessBack(List<MyCashVo> orderlist);
		public void OnGetUnMyCashFailureBack(String errorInfo);
	}
	
}
