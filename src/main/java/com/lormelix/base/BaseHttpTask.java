/*
 * Runnable that performs one JSON POST for a RequestVo, through NetUtil.jsonPost when isHttps is
 * set and NetUtil.httpJsonPost otherwise, then reports the outcome to the handler given at
 * construction. The result carries the request URL and final object back, so the receiver can
 * match it to its request.
 */
package com.lormelix.base;

import android.content.Context;
import android.os.Handler;

import com.lormelix.bo.RequestVo;
import com.lormelix.config.AppConstants;
import com.lormelix.util.NetUtil;

public class BaseHttpTask implements Runnable
{
	private static final String tag = "BaseHttpTask";
	private Context mContext;
	private Handler handler;
	private RequestVo vo;
	private HttpTaskResult httpTaskResult;
	private boolean isHttps = false;//是否https访问

	public BaseHttpTask(Context mContext, Handler handler, RequestVo vo, boolean isHttps)
	{
		this.mContext = mContext;
		this.handler = handler;
		this.vo = vo;
		this.isHttps = isHttps;
	}

	/**
	 * Defaults to plain HTTP.
	 */
	public BaseHttpTask(Context mContext, Handler handler, RequestVo vo)
	{
		this(mContext, handler, vo, false);
	}

	/**
	 * Only affects the request if called before run, since doRequest reads the flag once.
	 */
	public void setIsHttps(boolean isHttps){
		this.isHttps = isHttps;
	}

	@Override
	public void run()
	{
		doRequest();
	}

	private void doRequest()
	{
		// A new result object is built on each run, so running the task again does not reuse
		// earlier state.
		httpTaskResult = getHttpTaskResult();

		Object result;
		if (isHttps) {
			//https请求
			result = NetUtil.jsonPost(mContext, vo);
		}else {
			//http请求
			result = NetUtil.httpJsonPost(mContext, vo);
		}

		httpTaskResult.setResult(result);
		// A null result is the only failure signal. Success sends state -1 with GET_DATA_OK and
		// failure sends state 0 with GET_DATA_ERROR, the codes BaseActivity's handler dispatches on.
		if (result != null)
		{
			// 访问成功
			httpTaskResult.setState(-1);
			handler.sendMessage(handler.obtainMessage(AppConstants.WHAT.GET_DATA_OK, httpTaskResult));
		} else
		{
			// 失败
			httpTaskResult.setState(0);
			handler.sendMessage(handler.obtainMessage(AppConstants.WHAT.GET_DATA_ERROR, httpTaskResult));
		}
	}

	private HttpTaskResult getHttpTaskResult()
	{
		return new HttpTaskResult(vo.getRequestUrl(), vo.getFinalObject());
	}

}
