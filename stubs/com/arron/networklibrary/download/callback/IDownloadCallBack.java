// Replacement for com.arron.networklibrary (not served): events of a download, on the main looper.
package com.arron.networklibrary.download.callback;

import java.io.File;

public interface IDownloadCallBack {
    void onComplete(String url, File file);

    void onFailed(String url, String errorInfo);

    void onException(String url, Throwable throwable);

    void onProgress(long progress, long total);
}
