/*
 * Abstract base that tracks uploads in progress by a string key. addUpload queues a Runnable on
 * TaskManager and records it, removerUpload drops the record, and isUploading(String) checks for
 * it. All three lock the same instance.
 */
package com.lormelix.util;

import android.content.Context;

import com.lormelix.base.TaskManager;

import hk.taldazo.common.log.Log;

import java.util.HashMap;

public abstract class MultiUpload<T> {
	private final String TAG = "MultiUpload";
	private HashMap<String, Runnable> mThreadMaps = new HashMap<String, Runnable>();

	public abstract void upload(Context context, T t, String pwd2MD5, int count);

	public abstract boolean isUploading(T t);

	protected abstract String buildKey(T t);

	protected synchronized void addUpload(String key, Runnable runnable) {
		// A task that ends at once still waits in the synchronized removerUpload until this put is
		// done, so its entry is removed, not left behind.
		TaskManager.getInstance().addOtherBaseTask(runnable);
		mThreadMaps.put(key, runnable);
	}

	protected synchronized void removerUpload(String key) {
		if (mThreadMaps.containsKey(key)) {
			Log.i(TAG, key + " 图片被移除线程池...");
			mThreadMaps.remove(key);
		}
	}

	protected synchronized boolean isUploading(String key) {
		boolean isUploading = false;
		if (mThreadMaps.containsKey(key)) {
			isUploading = true;
			Log.i(TAG, key + "图片已在线程池中上传...");
		}
		return isUploading;
	}
}
