/*
 * Requests one page of the user's bills of a given query type and passes the parsed map to a
 * Handler. onPreExecute sends what = 0 with arg1 = 100. The background step posts the user id, the
 * twice-MD5-hashed password, querytype and page, and QueryBillsParser parses the reply.
 * onPostExecute hides the shared progress dialog and shows a failure toast when the map is null or
 * empty. It then sends what = 1 with the map, the query type and the page.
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
import com.lormelix.parser.QueryBillsParser;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * 查询账单任务
 * 
 * 
 */
public class QueryBillsTask extends AsyncTask<Void, Void, Map<String, Object>> {
	public static final String RECHARGED_HEAD = "recharged";
	private Context mContext;
	private String telnumber;
	private String pwd;
	private String userid;
	private Handler mHandler;
	/**
	 * Must hold a decimal integer, because onPostExecute parses it into arg1; for example "2"
	 * gives arg1 = 2.
	 */
	private String querytype;//查询类型
	private int page;//页码

	/**
	 * user must not be null, since it is read straight away.
	 */
	public QueryBillsTask(Context context, User user,
			Handler mHandler, String querytype, int page) {
		this.mContext = context;
		this.telnumber = user.getUserNumber();
		this.userid = user.getUserId();
		this.pwd = user.getPassword();
		this.mHandler = mHandler;
		this.querytype = querytype;
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 100;
		if (null != mHandler) {// 发送消息
			mHandler.sendMessage(msg);
		}
		super.onPreExecute();
	}

	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		Map<String, Object> map = null;
		try {
			JSONObject requestJsonData = new JSONObject();

			String requestUrlStr = com.lormelix.util.TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.query_bills_url);
			RequestVo requestVo = new RequestVo(requestUrlStr, requestJsonData,
					new QueryBillsParser());
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(pwd)));
			requestJsonData.put("userid", userid);
			requestJsonData.put("querytype", querytype);
			requestJsonData.put("page", page);
			
			// 解析
			map = (Map<String, Object>) NetUtil.httpJsonPost(mContext, requestVo);
		} catch (Exception e) {
			// On any exception map stays null, which onPostExecute treats the same as an empty
			// reply.
			e.printStackTrace();
		}
		
		return map;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		ProgressDialogUtil.hide();
		Message msg = new Message();
		// The toast is only a notice; the Handler message below is still sent, with a null or
		// empty obj.
		if (null == result || result.size() == 0) {
			Toast.makeText(mContext, R.string.signin_failed_info,
					Toast.LENGTH_SHORT).show();
		}
		msg.what = 1;
		msg.obj = result;
		msg.arg1 = Integer.parseInt(querytype);//查询类型
		// Echoing the type and page lets the receiver tell which request this reply belongs to.
		msg.arg2 = page;//页码
		
		if (null != mHandler) {// 发送消息
			mHandler.sendMessage(msg);
		}
		
		super.onPostExecute(result);
	}

}
