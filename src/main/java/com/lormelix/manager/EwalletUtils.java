/*
 * Fetches e-wallet detail records from the server in the background and hands each outcome to a
 * callback. Each public get...Task method starts a one-shot AsyncTask. That task builds a JSON
 * body from the logged-in User plus the record's eid and etype, then posts it through
 * NetUtil.httpJsonPost with a parser matched to the response. It reports back on the main thread
 * in onPostExecute. The listener fields are read only when a task finishes, so the matching set...
 * method must be called before then; a null listener silently drops the result.
 */
package com.lormelix.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.lormelix.R;
import com.lormelix.bo.OrderDetialVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.TransferDetaiVo;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.bo.BillReferralVo;
import com.lormelix.cashvoucher.parser.BillReferalParser;
import com.lormelix.parser.OrderDetiaParser;
import com.lormelix.parser.TransferDetiaParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * 电子钱包业务逻辑处理
 * 
 * @ClassName: EwalletUtils
 * 
 */
public class EwalletUtils {
	public static String TAG = EwalletUtils.class.getSimpleName();

	/**
	 * Read in ExchangeTransferDitelTask.onPostExecute at completion time, so replacing it while a
	 * request is in flight sends that request's outcome to the new listener.
	 */
	public OnRequestTransferDetailListener onTransferDetailListener;
	/**
	 * Shared by getBillDetailTask and getGameExchangeDetailTask, so one listener receives both
	 * kinds of order detail through the same callbacks and cannot tell them apart by method.
	 */
	public OnRequestBillDetailListener rBillDetailListener;
	/**
	 * Receives the outcome of getBillReferralDetailTask.
	 */
	public getBillReferral getBillReferrals;

	/**
	 * Success gets the parsed transfer detail; failure gets either the server's text or, when
	 * nothing was parsed, the localized signin_failed_info string.
	 */
	public interface OnRequestTransferDetailListener {
		public void OnRequestTransferDetailSuccess(TransferDetaiVo transferDetaiVo);

		public void OnRequestTransferDetailFail(String text);
	}

	public interface OnRequestBillDetailListener {
		public void OnRequestBillDetailSuccess(OrderDetialVo transferDetaiVo);

		public void OnRequestBillDetailFail(String text);
	}

	/**
	 * Success passes the reward detail together with the server's text message; failure passes
	 * only a message.
	 */
	public interface getBillReferral {
		public void getBillReferralSuccessBack(BillReferralVo rewardDetail, String text);

		public void GetgetBillReferralFail(String text);
	}

	public void setRequestBillDetail(OnRequestBillDetailListener rBillDetailListener) {
		this.rBillDetailListener = rBillDetailListener;
	}

	public void setGetBillReferrals(getBillReferral getBillReferrals) {
		this.getBillReferrals = getBillReferrals;
	}

	public void setRequestTransferDetail(OnRequestTransferDetailListener onTransferDetailListener) {
		this.onTransferDetailListener = onTransferDetailListener;
	}

	/**
	 * 转账详情
	 * 
	 * @Title: getTransferDetailTask
	 */
	public void getTransferDetailTask(Context context, User mLoginUser, String eid, String etype) {
		// A new task is built per call because an AsyncTask instance can be executed only once;
		// execute() must be called from the main thread.
		new ExchangeTransferDitelTask(context, mLoginUser, eid, etype).execute();
	}


	/**
	 * 获取消息-->游戏充值详情
	 *
	 * @Title: getGameExchangeDetailTask
	 */

	public void getGameExchangeDetailTask(Context context, User mLoginUser, String eid, String etype) {
		// Same parser and listener as getBillDetailTask; the only difference is the endpoint
		// resource used by GameExchangeDetailTask.
		new GameExchangeDetailTask(context, mLoginUser, eid, etype).execute();
	}

	/**
	 * 账单明细
	 * 
	 * @Title: getBillDetailTask
	 */

	public void getBillDetailTask(Context context, User mLoginUser, String eid, String etype) {
		new ExchangeBillDitelTask(context, mLoginUser, eid, etype).execute();
	}

	/**
	 * 获取消息-->现金券邀请奖励
	 * 
	 * @Title: getBillReferralDetailTask
	 */

	public void getBillReferralDetailTask(Context context, User mLoginUser, String eid, String etype) {
		new ExchangeReferralDetailTask(context, mLoginUser, eid, etype).execute();
	}

	/**
	 * Unlike the other tasks, this one adds TimeStamp and Signature to the body, and its parser
	 * yields a Map keyed by field name rather than a typed value object.
	 */
	private class ExchangeReferralDetailTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private Context context;
		private User mLoginUser;
		private String eid;
		private String etype;

		ExchangeReferralDetailTask(Context context, User mLoginUser, String eid, String etype) {
			this.context = context;
			this.mLoginUser = mLoginUser;
			this.eid = eid;
			this.etype = etype;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> resultSet = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				// Seconds since the epoch; the same value goes into the Signature input and the
				// TimeStamp field, so the two stay consistent.
				Long TimeStamp = System.currentTimeMillis() / 1000;
				String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword()));
				// 生成Signature
				String Signature = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#" + TimeStamp);
				requestJsonData.put("userid", mLoginUser.getUserId());
				requestJsonData.put("telnumber", mLoginUser.getUserNumber());
				requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())));
				requestJsonData.put("eid", eid);
				requestJsonData.put("etype", etype);
				requestJsonData.put("TimeStamp", TimeStamp);
				requestJsonData.put("Signature", Signature);

				// The endpoint URL is resolved from a string resource id.
				String url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.get_mycasreward_url);
				RequestVo vo = new RequestVo(url, requestJsonData, new BillReferalParser());
				// Any exception while building or sending the request lands in the catch below and
				// yields null, which onPostExecute turns into the generic failure message.
				resultSet = (Map<String, Object>) NetUtil.httpJsonPost(context, vo);
			} catch (Exception e) {
				e.printStackTrace();
				resultSet = null;
			}

			return resultSet;
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			// A null map means the background step threw, so the failure text comes from the
			// signin_failed_info resource rather than from the server.
			if (resultMap != null) {
				String result = (String) resultMap.get("result");
				String text = (String) resultMap.get("text");
				if ("success".equals(result)) {
					// 获取消息-->现金券邀请奖励-->账单明细

					BillReferralVo myCashVos = new BillReferralVo();
					// The reward object is read from the "rewardDetail" key; if that key is
					// absent, null is passed to the success callback.
					myCashVos = (BillReferralVo) resultMap.get("rewardDetail");

					if (getBillReferrals != null) {
						getBillReferrals.getBillReferralSuccessBack(myCashVos, text);
					}
				} else {
					if (getBillReferrals != null) {
						getBillReferrals.GetgetBillReferralFail(text);
					}
				}
			} else {
				if (getBillReferrals != null) {
					getBillReferrals.GetgetBillReferralFail(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}

	/**
	 * Loads an order or bill detail. Unlike the referral task, the body carries no TimeStamp or
	 * Signature: only userid, telnumber, the double-MD5 password, eid and etype.
	 */
	private class ExchangeBillDitelTask extends AsyncTask<Void, Void, OrderDetialVo> {
		private Context context;
		private User mLoginUser;
		private String eid;
		private String etype;

		ExchangeBillDitelTask(Context context, User mLoginUser, String eid, String etype) {
			this.context = context;
			this.mLoginUser = mLoginUser;
			this.eid = eid;
			this.etype = etype;
		}

		@Override
		protected OrderDetialVo doInBackground(Void... params) {
			OrderDetialVo resultSet = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", mLoginUser.getUserId());
				requestJsonData.put("telnumber", mLoginUser.getUserNumber());
				requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())));
				requestJsonData.put("eid", eid);
				requestJsonData.put("etype", etype);

				String url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.get_exchangeorderdetail_url);
				RequestVo vo = new RequestVo(url, requestJsonData, new OrderDetiaParser());
				resultSet = (OrderDetialVo) NetUtil.httpJsonPost(context, vo);
			} catch (Exception e) {
				e.printStackTrace();
				resultSet = null;
			}
			return resultSet;
		}

		@Override
		protected void onPostExecute(OrderDetialVo orderDetail) {

			if (orderDetail != null) {
				// Only the exact string "success" counts as success; any other result, including
				// null, goes to the fail callback with the server's text.
				if ("success".equals(orderDetail.getResult())) {

					if (rBillDetailListener != null) {
						rBillDetailListener.OnRequestBillDetailSuccess(orderDetail);
					}
				} else {
					if (rBillDetailListener != null) {
						rBillDetailListener.OnRequestBillDetailFail(orderDetail.getText());
					}
				}
			} else {
				if (rBillDetailListener != null) {
					rBillDetailListener.OnRequestBillDetailFail(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}
	/**
	 * 游戏充值详情的任务
	 *
	 * @ClassName: GameExchangeDetailTask
	 */
	private class GameExchangeDetailTask extends AsyncTask<Void, Void, OrderDetialVo> {
		private Context context;
		private User mLoginUser;
		private String eid;
		private String etype;

		GameExchangeDetailTask(Context context, User mLoginUser, String eid, String etype) {
			this.context = context;
			this.mLoginUser = mLoginUser;
			this.eid = eid;
			this.etype = etype;
		}

		@Override
		protected OrderDetialVo doInBackground(Void... params) {
			OrderDetialVo resultSet = null;
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", mLoginUser.getUserId());
				requestJsonData.put("telnumber", mLoginUser.getUserNumber());
				requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())));
				requestJsonData.put("eid", eid);
				requestJsonData.put("etype", etype);

				// The request body and parser match ExchangeBillDitelTask; only this endpoint
				// resource differs.
				String url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.game_exchange_ezycloud);
				RequestVo vo = new RequestVo(url, requestJsonData, new OrderDetiaParser());
				resultSet = (OrderDetialVo) NetUtil.httpJsonPost(context, vo);
			} catch (Exception e) {
				e.printStackTrace();
				resultSet = null;
			}
			return resultSet;
		}

		@Override
		protected void onPostExecute(OrderDetialVo orderDetail) {

			if (orderDetail != null) {
				if ("success".equals(orderDetail.getResult())) {

					if (rBillDetailListener != null) {
						rBillDetailListener.OnRequestBillDetailSuccess(orderDetail);
					}
				} else {
					if (rBillDetailListener != null) {
						rBillDetailListener.OnRequestBillDetailFail(orderDetail.getText());
					}
				}
			} else {
				if (rBillDetailListener != null) {
					rBillDetailListener.OnRequestBillDetailFail(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}



	/**
	 * Serves both transfer and red-packet detail, since the code's note says both endpoints share
	 * one request and response format and TransferDetiaParser reads either.
	 */
	private class ExchangeTransferDitelTask extends AsyncTask<Void, Void, TransferDetaiVo> {
		private Context context;
		private User mLoginUser;
		private String eid;
		private String etype;

		ExchangeTransferDitelTask(Context context, User mLoginUser, String eid, String etype) {
			this.context = context;
			this.mLoginUser = mLoginUser;
			this.eid = eid;
			this.etype = etype;
		}

		@Override
		protected TransferDetaiVo doInBackground(Void... params) {
			try {
				JSONObject requestJsonData = new JSONObject();
				requestJsonData.put("userid", mLoginUser.getUserId());
				requestJsonData.put("telnumber", mLoginUser.getUserNumber());
				requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword())));
				requestJsonData.put("eid", eid);
				requestJsonData.put("etype", etype);

				// 同一个响应和请求格式，所以用这个请求
				String url = "";
				// Only the exact value "016" selects the red-packet endpoint; any other etype uses
				// the transfer-detail endpoint. A null etype throws here and ends as the generic
				// failure message.
				if (etype.equals("016")) {
					// 红包详情
					url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.get_redpacketdetail_url);
				} else {
					// 账单详情
					url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.get_exchangetransferdetail_url);
				}

				RequestVo vo = new RequestVo(url, requestJsonData, new TransferDetiaParser());
				// Returning inside the try means null reaches onPostExecute only when something
				// threw or the post itself produced null.
				return (TransferDetaiVo) NetUtil.httpJsonPost(context, vo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(TransferDetaiVo transferDetail) {

			if (transferDetail != null) {
				// Any result other than "success" passes the server's text to the fail callback.
				if ("success".equals(transferDetail.getResult())) {

					if (onTransferDetailListener != null) {
						onTransferDetailListener.OnRequestTransferDetailSuccess(transferDetail);
					}
				} else {
					if (onTransferDetailListener != null) {
						onTransferDetailListener.OnRequestTransferDetailFail(transferDetail.getText());
					}
				}
			} else {
				if (onTransferDetailListener != null) {
					onTransferDetailListener.OnRequestTransferDetailFail(context.getString(R.string.signin_failed_info));
				}
			}
		}
	}

}
