/*
 * Fetches SMS platform settings in the background. onPreExecute shows a progress dialog.
 * doInBackground posts an empty JSON request and copies the parsed fields into
 * AndroidConfiguration. onPostExecute picks one of four handler messages from the result and the
 * register flag, then hides the dialog. A null result means failure, whether the response parsed
 * to nothing or an exception was thrown.
 */
package com.lormelix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.SmsPlatformInfo;
import com.lormelix.config.Configuration;
import com.lormelix.parser.SmsPlatformParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import org.json.JSONObject;

/**
 * Loads SMS platform settings into Configuration. It reports LoginActivity's GET_INFO_SUCCESS or
 * GET_INFO_FAILED, or GET_INFO_FOR_REGISTER_SUCCESS or GET_INFO_FOR_REGISTER_FAILED when
 * isForRegister, to a handler that must be non-null.
 */
public class GetSMSPlatformInfoAsyncTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private Configuration configuration;
	private ProgressDialog progressDialog;
	private static final String TAG = GetSMSPlatformInfoAsyncTask.class
			.getSimpleName();
	private Handler handler;
	private boolean isForRegister = false;

	public GetSMSPlatformInfoAsyncTask(Context context, Handler handler, boolean isForRegister) {
		super();
		this.configuration = new AndroidConfiguration(context);
		this.context = context;
		this.handler = handler;
		this.isForRegister = isForRegister;
	}

	@Override
	protected void onPreExecute() {
		// Shown on the UI thread before the request; onPostExecute hides it after either outcome.
		ProgressDialogUtil.show(context, null);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			JSONObject requestJsonData = new JSONObject();
			String url = TaldazoHttpUtils.getRequestUrlHTTP(context, R.string.smsplatform_url);
			RequestVo vo = new RequestVo(url, requestJsonData, new SmsPlatformParser());
			SmsPlatformInfo smsPlatformInfo = (SmsPlatformInfo) NetUtil.httpJsonPost(context, vo);
			// A null parse clears the has-info flag and leaves result null, so the failure message
			// is sent.
			if (smsPlatformInfo == null) {
				configuration.setHasSmsPlatformInfo(false);
			}else{
				configuration.setHasSmsPlatformInfo(true);
				configuration.setSmsId(smsPlatformInfo.getSmsId());
				configuration.setSmsPlatformFirstInterval(smsPlatformInfo.getFirstInterval());
				configuration.setSmsPlatformInterval(smsPlatformInfo.getInterval());
				configuration.setSmsPlatformNumber(smsPlatformInfo.getPlatformNumber());
				configuration.setSmsPlatformRetrytimes(smsPlatformInfo.getRetrytimes());
				configuration.setSmsPlatformRemak(smsPlatformInfo.getRemark());
				// Only the exact string "1" turns the pop-up on; null or any other value turns it
				// off.
				configuration.setIsWindowPop("1".equals(smsPlatformInfo.getWindowPop()));
				result = "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// doInBackground returns only "success" or null, so any non-null value counts as success.
		if (null == result) {
			if(isForRegister){
				handler.sendEmptyMessage(LoginActivity.GET_INFO_FOR_REGISTER_FAILED);
			}else{
				handler.sendEmptyMessage(LoginActivity.GET_INFO_FAILED);
			}
		} else {
			if(isForRegister){
				handler.sendEmptyMessage(LoginActivity.GET_INFO_FOR_REGISTER_SUCCESS);
			}else{
				handler.sendEmptyMessage(LoginActivity.GET_INFO_SUCCESS);
			}
		}
		ProgressDialogUtil.hide();
	}
}
