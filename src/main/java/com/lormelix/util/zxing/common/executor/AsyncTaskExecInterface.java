package com.lormelix.util.zxing.common.executor;

import android.os.AsyncTask;

/**
 * 工具类统一执行安卓异步任务
 */
public interface AsyncTaskExecInterface {
    /**
     * 执行对应的任务
     * @param task
     * @param params
     * @param <T>
     */
    @SuppressWarnings("unchecked")
	<T> void execute(
            AsyncTask<T, ?, ?> task, T... params);
}
