/*
 * Fetches one page of a user's exchange history and hands the parsed map to an optional Handler. A
 * message with what = 0 and arg1 = 1 marks the start. A message with what = 1 and arg1 = 0 carries
 * the result in obj and the requested page in arg2, so the receiver knows which page arrived. A
 * null or empty result also shows a short failure toast before that message is sent.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.ExchangeHistoryParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class ExchangehistoryTask extends AsyncTask<Void, Void, Map<String, Object>> {

	private Context mContext;
	private String userid;
	private String pwd;
	private Handler mHandler;
	private int page;

	public ExchangehistoryTask(Context context, User user,
			Handler mHandler, int page) {
		this.mContext = context;
		this.userid = user.getUserId();
		this.pwd = user.getPassword();
		this.mHandler = mHandler;
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 1;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
		super.onPreExecute();
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		Map<String, Object> map = null;
		try {
			JSONObject requestJsonData = new JSONObject();
			String url = TaldazoHttpUtils.getRequestUrlHTTP(
					mContext, R.string.exchange_history_url);
			RequestVo requestVo = new RequestVo(url, requestJsonData,
					new ExchangeHistoryParser());

			// The password goes through MD5Util.MD5 twice; page is put as a number rather than a
			// string.
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(pwd)));
			requestJsonData.put("userid", userid);
			requestJsonData.put("page", page);
			map = (Map<String, Object>) NetUtil.httpJsonPost(mContext,
					requestVo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public static final String RECHARGED_HEAD = "recharged";

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		ProgressDialogUtil.hide();
		Message msg = new Message();
		// A null result (from an exception) and an empty map both trigger the toast, and the
		// message below is still sent in either case.
		if (result == null || result.size() == 0) {
			Toast.makeText(mContext, R.string.signin_failed_info,
					Toast.LENGTH_SHORT).show();
		}
		msg.what = 1;
		msg.obj = result;
		msg.arg1 = 0;
		msg.arg2 = page;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
		super.onPostExecute(result);
	}
}
