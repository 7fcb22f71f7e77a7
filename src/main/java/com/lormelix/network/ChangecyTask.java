/*
 * Posts a cycode change for a user and reports start and finish to an optional Handler. Before the
 * request it shows a progress dialog and sends a message with arg1 = 1. Afterwards it hides the
 * dialog and sends a message with arg1 = 0 whose obj holds the raw response map, or null if the
 * request threw. The receiver tells the two apart only by arg1, since both leave what at its
 * default.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.CommonParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class ChangecyTask extends AsyncTask<Void, Void, Map<String, String>> {
	private Context mContext;
	private String Telnumber;
	private String userid;
	private String pwd;
	private String cycode;
	private Handler mHandler;

	/**
	 * The id and password are read from the User here, so reassigning that object's fields after
	 * construction does not change what this task sends.
	 */
	public ChangecyTask(Context context, User user,String cycode, Handler mHandler) {
		this.mContext = context;
		this.Telnumber = user.getUserNumber();
		this.userid = user.getUserId();
		this.pwd = user.getPassword();
		this.cycode = cycode;
		this.mHandler = mHandler;
	}
	
	@Override
	protected void onPreExecute() {
		Message msg = new Message();
		msg.arg1 = 1;
		ProgressDialogUtil.show(mContext, null);
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
		super.onPreExecute();
	}

	@Override
	protected Map<String, String> doInBackground(Void... params) {
		Map<String, String> resultMap = null;
		try {
			JSONObject requestJsonData = new JSONObject();
			String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.get_changecy_url);
			RequestVo requestVo = new RequestVo(url, requestJsonData,
					new CommonParser());

			// The password is passed through MD5Util.MD5 twice before it is sent with the user id
			// and cycode.
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(pwd)));
			requestJsonData.put("userid", userid);
			requestJsonData.put("cycode", cycode);			
			resultMap = (Map<String, String>) NetUtil.httpJsonPost(mContext,
					requestVo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultMap;
	}

	public static final String RECHARGED_HEAD = "recharged";
	@Override
	protected void onPostExecute(Map<String, String> result) {
		ProgressDialogUtil.hide();
		Message msg = new Message();	
		msg.obj = result;
		msg.arg1 = 0;			
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
		super.onPostExecute(result);
	}
}
