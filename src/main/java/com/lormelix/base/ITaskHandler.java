package com.lormelix.base;

import android.os.Handler;
import android.os.Message;

import com.lormelix.bo.RequestVo;

public interface ITaskHandler {
    /**
     * 通知子类 任务执行前的操作
     */
    public void onPreExecute(Message msg);

    /**
     * 启动一个http请求
     *
     * @param vo 请求参数，获取结果 vo
     */
    void startHttpTask(RequestVo vo);

    /**
     * 启动一个https请求
     *
     * @param vo 请求参数，获取结果 vo
     */
    void startHttpsTask(RequestVo vo);

    Handler getHttpTaskHandler();

    void onHttpTaskComplete(Message msg);

    void onHttpTaskSuccess(HttpTaskResult taskResult);

    /**
     * Returning true tells HttpRequstProcessUtil the failure was handled, so its generic
     * connection-error toast is skipped.
     */
    boolean onHttpTaskfailed(HttpTaskResult taskResult);
}
