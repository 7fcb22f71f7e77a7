/*
 * Base activity that applies the saved app language on creation and runs HTTP or HTTPS requests
 * through a shared message handler. startTask queues LOAD_START and hands a BaseHttpTask to
 * TaskManager. The task posts GET_DATA_OK or GET_DATA_ERROR back to mHandler, which hides the
 * optional progress dialog and routes the result to onHttpTaskSuccess or onHttpTaskfailed. It also
 * implements NetworkCallBack for requests made through NetworkManager.
 */
package com.lormelix.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.arron.networklibrary.entity.ResponseEntity;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.AppConstants;
import com.lormelix.config.Configuration;
import com.lormelix.ui.ActivityBase;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.network.NetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.util.ContextUtils;

public class BaseActivity extends ActivityBase implements ITaskHandler, NetworkCallBack {
	protected Activity mContext = this;
	protected boolean isProgress = false;// 判断是否显示加载对话框
	protected String ProgressMsg = "";// 加载框显示的内容
	public BaseActivity() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration configuration = new AndroidConfiguration(this);
		String lengeuage = configuration.getLanguage();
		// The language is switched only when the configured value differs from the string form of
		// the current locale, so an activity already in that language skips the change.
		if(!lengeuage.equals(getResources().getConfiguration().locale.toString())) {
			LanguageUtils.changeAppLanguage(getResources(), lengeuage);
		}
	}

	@Override
	public void startHttpTask(RequestVo vo) {
		startTask(vo, false);
	}

	@Override
	public void startHttpsTask(RequestVo vo) {
		startTask(vo, true);
	}

	/**
	 * A null vo is ignored silently: no message is posted, so no dialog or callback follows.
	 */
	private void startTask(RequestVo vo, boolean isHttps) {
		if (vo != null) {
			if (AppContextUtils.getNetWorkSate(mContext)) {
				// LOAD_START is queued before the task starts, so onPreExecute shows the dialog
				// before any GET_DATA_OK or GET_DATA_ERROR result can be handled.
				getHttpTaskHandler().sendEmptyMessage(AppConstants.WHAT.LOAD_START);
				BaseHttpTask task = new BaseHttpTask(mContext, getHttpTaskHandler(), vo, isHttps);
				TaskManager.getInstance().addTask(task);
			} else {
				// Without a network no task is created and no LOAD_START is sent, so the dialog
				// never opens. The result still carries the request URL and final object so
				// onHttpTaskfailed can tell which request failed.
				HttpTaskResult httpTaskResult = new HttpTaskResult(vo.getRequestUrl(), vo.getFinalObject());
				// 1: 没有网络
				httpTaskResult.setState(1);
				getHttpTaskHandler().sendMessage(getHttpTaskHandler().obtainMessage(AppConstants.WHAT.NETWORK_ERROR, httpTaskResult));
			}
		}
	}

	@Override
	public Handler getHttpTaskHandler() {
		return mHandler;
	}

	/**
	 * The no-argument Handler constructor runs during activity construction, so the handler is
	 * bound to the main looper and messages posted by worker-thread tasks are handled on the UI
	 * thread.
	 */
	protected Handler mHandler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//收到请求结果时关闭加载框
			if (isProgress && msg.what != AppConstants.WHAT.LOAD_START){
				ProgressDialogUtil.hide();
				isProgress = false;
			}
			switch (msg.what) {
				case AppConstants.WHAT.GET_DATA_OK://访问成功
					onHttpTaskComplete(msg);
					break;
				case AppConstants.WHAT.GET_DATA_ERROR://访问失败
					// A subclass that returns true from onHttpTaskfailed suppresses the default
					// toast; the base implementation returns false, so the toast shows.
					if (!onHttpTaskfailed((HttpTaskResult) msg.obj)) {
						ContextUtils.showToast(BaseActivity.this, R.string.networkconnectionerror);
					}
					break;
				case AppConstants.WHAT.NETWORK_ERROR://没网络
					if (!onHttpTaskfailed((HttpTaskResult) msg.obj)) {
						ContextUtils.showToast(BaseActivity.this, R.string.nonetwordremindtext);
					}
					break;
				case AppConstants.WHAT.LOAD_START://开始请求
					onPreExecute(msg);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onHttpTaskComplete(Message msg) {
		HttpTaskResult res = (HttpTaskResult) msg.obj;
		onHttpTaskSuccess(res);
	}

	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
	}

	/**
	 * 当访问失败时调用
	 */
	@Override
	public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
		return false;
	}

	/**
	 * Must be called before startHttpTask or startHttpsTask for the dialog to appear, since
	 * onPreExecute reads these fields when LOAD_START is handled.
	 */
	public void setIsProgress(boolean isProgress, String msg) {
		this.isProgress = isProgress;
		this.ProgressMsg = msg;
	}

	@Override
	public void onPreExecute(Message msg) {
		if (isProgress) {
			ProgressDialogUtil.show(mContext, ProgressMsg);
		}
	}


	@Override
	public void onSuccess(String url, String response) {

	}

	@Override
	public void onFailure(String url, String failureText) {
		ProgressDialogUtil.hide();
		ContextUtils.showToast(this, failureText);
	}

	@Override
	public void onResponseEntity(ResponseEntity responseEntity) {

	}

	@Override
	public void onException(Throwable throwable) {
		ProgressDialogUtil.hide();
		// The message of an UnsupportedOperationException is shown to the user as is; any other
		// throwable gets the generic no-network text.
		if (throwable instanceof UnsupportedOperationException) {
			ContextUtils.showToast(this, throwable.getMessage());
		} else {
			ContextUtils.showToast(this, R.string.nonetwordremindtext);
		}
	}

	@Override
	protected void onDestroy() {
		// Asks NetworkManager to cancel requests keyed by this activity's class before the
		// superclass tears the activity down.
		NetworkManager.getRequestManager().cancel(this.getClass());
		super.onDestroy();
	}
}
