package com.network;

import com.arron.networklibrary.download.callback.IDownloadCallBack;

import java.io.File;

/**
 * An IDownloadCallBack for callers that override only onComplete and onFailed: an exception is
 * reported to onFailed with its message, progress is ignored.
 */
public class DefaultDownloadCallback implements IDownloadCallBack {

	@Override
	public void onComplete(String url, File file) {
	}

	@Override
	public void onFailed(String url, String errorMsg) {
	}

	@Override
	public void onException(String url, Throwable throwable) {
		onFailed(url, throwable == null ? null : throwable.getMessage());
	}

	@Override
	public void onProgress(long progress, long total) {
	}
}
