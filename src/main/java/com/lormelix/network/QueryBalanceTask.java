/*
 * Fetches the signed-in user's wallet details in the background and caches parts of them on the
 * device. doInBackground posts the user id and the twice-MD5-hashed password to the wallet-info
 * URL, and BalanceParser turns the reply into a Balance. onPostExecute stores several returned
 * fields in SharedPreferences and then hands the Balance to the Handler. The Handler gets a
 * message with arg1 = 1 before the request and one with arg1 = 0 after it; the second carries the
 * Balance as obj, or null when the request failed.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.bo.Balance;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.BalanceParser;
import com.lormelix.util.NetUtil;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.MD5Util;

import org.json.JSONObject;

/**
 * 查询余额任务<br>
 * 查询余额和是否充值过
 * 
 */
public class QueryBalanceTask extends AsyncTask<Void, Void, Balance> {
	/**
	 * Suffix placed after the user id to form the preference key for the available-coin amount.
	 */
	public static final String CANUSERCOIN_HEAD = "canusercoin";
	/**
	 * Prefix placed before the phone number to form the preference key for the recharged flag.
	 */
	public static final String RECHARGED_HEAD = "recharged";
	private String userid;
	private String pwd;
	private String telnumber;
	private Context mContext;
	private Handler mHandler;

	public QueryBalanceTask(Context context, User user,
			Handler mHandler) {
		this.mContext = context;
		// With a null user, every field except the context stays null, including mHandler, so no
		// Handler messages are sent.
		if (user != null) {
			this.telnumber = user.getUserNumber();
			this.userid = user.getUserId();
			this.pwd = user.getPassword();
			this.mHandler = mHandler;
		}
	}

	@Override
	protected void onPreExecute() {
		Message msg = new Message();
		msg.arg1 = 1;
		if (null != mHandler) {// 发送消息
			mHandler.sendMessage(msg);
		}
		super.onPreExecute();
	}

	@Override
	protected Balance doInBackground(Void... params) {
		Balance balance = null;
		try {
			JSONObject requestJsonData = new JSONObject();

			String requestUrlStr = com.lormelix.util.TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.get_wallet_info_url);
			RequestVo requestVo = new RequestVo(requestUrlStr, requestJsonData,
					new BalanceParser());
			// The password never goes out in clear: MD5 is applied to it, then applied again to
			// that hash.
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(pwd)));
			requestJsonData.put("userid", userid);
			// 解析
			balance = (Balance) NetUtil.httpJsonPost(mContext, requestVo);
		} catch (Exception e) {
			// Any failure, such as the request, the parse or the cast, leaves balance null, and
			// onPostExecute still reports that null.
			e.printStackTrace();
		}
		return balance;
	}

	@Override
	protected void onPostExecute(Balance result) {
		Message msg = new Message();
		if (result != null) {
			String recharged = result.getRecharged();
			SharedPreferencesUtil mPref = new SharedPreferencesUtil(mContext);
			if (recharged != null) {
				// Only the values "0" and "1" are written; any other value leaves the stored flag
				// as it was.
				if ("0".equals(recharged)) {// 没充值过
					mPref.put(RECHARGED_HEAD + telnumber, "0");
				} else if ("1".equals(recharged)) {// 充值过
					mPref.put(RECHARGED_HEAD + telnumber, "1");
				}
			}

			String isexist = result.getIsexist();
			if (!TextUtils.isEmpty(isexist)) {
				String safemail = result.getSafemail();
				if (TextUtils.isEmpty(safemail)) {
					safemail = " ";
				}
				isexist = isexist + ";" + safemail;
				mPref.put(userid + mContext.getString(R.string.pref_exist), isexist);
			}

			String usertype = result.getUsertype();
			if (!TextUtils.isEmpty(usertype)) {
				mPref.put(userid + mContext.getString(R.string.pref_usertype), usertype);
			}

			String transferLimit = result.getTransferLimit();
			if (!TextUtils.isEmpty(transferLimit)) {
				mPref.put(userid + mContext.getString(R.string.pref_transferLimit), transferLimit);
			}

			String canusercoin = result.getAvi_coin();
			if (!TextUtils.isEmpty(canusercoin)) {
				mPref.put(userid + CANUSERCOIN_HEAD, canusercoin);
			}
		}
		// arg1 = 0 marks completion whether or not result is null.
		msg.obj = result;
		msg.arg1 = 0;
		if (null != mHandler) {// 发送消息
			mHandler.sendMessage(msg);
		}
		super.onPostExecute(result);
	}

}
