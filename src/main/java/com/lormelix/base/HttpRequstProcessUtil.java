/*
 * Starts HTTP or HTTPS requests for a wrapped ITaskHandler and routes every outcome back to it
 * through one Handler. startTask checks connectivity, then posts LOAD_START and queues a
 * BaseHttpTask on TaskManager's network pool, or, when offline, posts NETWORK_ERROR at once.
 * mHandler turns each message code into a callback, and each callback forwards to iTaskHandler.
 * Start, success and failure all arrive on the Handler's thread.
 */
package com.lormelix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.AppConstants;
import com.lormelix.util.AppContextUtils;

import hk.taldazo.common.util.ContextUtils;

public class HttpRequstProcessUtil implements ITaskHandler {

    /**
     * Receives every forwarded callback; each one calls it without a null check, so the
     * constructor must be given a non-null handler.
     */
    private ITaskHandler iTaskHandler;
    private Context mContext;
    //是否需要显示加载框
    protected boolean isProgress = false;
    //加载框提示消息
    protected String ProgressMsg = "";

    public HttpRequstProcessUtil(Context ct,
                                 ITaskHandler iTaskHandler) {
        mContext = ct;
        this.iTaskHandler = iTaskHandler;
    }

    @Override
    public void startHttpTask(RequestVo vo) {
        // Plain HTTP request; the boolean given to startTask is the only difference from
        // startHttpsTask.
        startTask(vo, false);

    }

    @Override
    public void startHttpsTask(RequestVo vo) {
        startTask(vo, true);

    }

    /**
     * A null request is ignored: no task runs and no message is posted, so the caller gets no
     * callback at all.
     */
    private void startTask(RequestVo vo, boolean isHttps) {
        if (vo != null) {
            // 判断是否联网
            if (AppContextUtils.getNetWorkSate(mContext)) {
                // LOAD_START is posted before the task is queued. Both go to the same handler in
                // order, so onPreExecute runs before any result the task posts.
                getHttpTaskHandler().sendEmptyMessage(AppConstants.WHAT.LOAD_START);
                // 启动线程
                BaseHttpTask task = new BaseHttpTask(mContext, getHttpTaskHandler(), vo, isHttps);
                // Runs on TaskManager's general pool, shared with any other network or business
                // task.
                TaskManager.getInstance().addTask(task);// 放线程池

            } else {
                // Offline path: the request never runs, but the caller still gets a failure
                // result, built from the request URL and its final object, through the same
                // handler as real failures.
                HttpTaskResult httpTaskResult = new HttpTaskResult(
                        vo.getRequestUrl(), vo.getFinalObject());
                httpTaskResult.setState(1);
                getHttpTaskHandler().sendMessage(
                        getHttpTaskHandler().obtainMessage(
                                AppConstants.WHAT.NETWORK_ERROR, httpTaskResult));
            }
        }
    }

    @Override
    public Handler getHttpTaskHandler() {
        return mHandler;
    }

    @Override
    public void onHttpTaskComplete(Message msg) {
        // GET_DATA_OK messages must carry an HttpTaskResult in obj, or this cast throws.
        HttpTaskResult res = (HttpTaskResult) msg.obj;
        onHttpTaskSuccess(res);

    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        iTaskHandler.onHttpTaskSuccess(taskResult);
    }

    /**
     * This returns the wrapped handler's answer, so GET_DATA_ERROR shows the connection-error toast
     * only when the wrapped handler returns false.
     */
    @Override
    public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
        return iTaskHandler.onHttpTaskfailed(taskResult);
    }

    /**
     * Built during field initialisation with the no-argument Handler constructor, so it binds to
     * the looper of the thread that constructs this object; that thread must have a looper, and
     * all callbacks and toasts run there.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case AppConstants.WHAT.LOAD_START:// 准备启动服务器任务
                    onPreExecute(msg);
                    break;
                case AppConstants.WHAT.GET_DATA_OK:// 成功获取服务器数据，并处理结果
                    onHttpTaskComplete(msg);
                    break;
                case AppConstants.WHAT.GET_DATA_ERROR:// 加载服务器数据失败，并提示
                    // 返回错误的情况,加载失败
                    if (!onHttpTaskfailed((HttpTaskResult) msg.obj)) {
                        ContextUtils.showToast(mContext,
                                R.string.networkconnectionerror);
                    }
                    break;
                // Here the toast is always shown before the callback, and the callback's return
                // value is ignored.
                case AppConstants.WHAT.NETWORK_ERROR:// 无网络提示
                    ContextUtils.showToast(mContext, R.string.nonetwordremindtext);
                    onHttpTaskfailed((HttpTaskResult) msg.obj);
                    break;
            }
        }
    };

    public void setIsProgress(boolean isProgress, String msg) {
        this.isProgress = isProgress;
        this.ProgressMsg = msg;

    }

    @Override
    public void onPreExecute(Message msg) {
        // Reached only through LOAD_START, before the task's own result message.
        iTaskHandler.onPreExecute(msg);
    }
}
