// Replacement for com.arron.networklibrary (not served): downloads a URL to a file.
package com.arron.networklibrary.download;

import com.arron.networklibrary.download.callback.IDownloadCallBack;

public interface IDownloadManager {
    void download(String url, String fileSavePath, IDownloadCallBack callBack);
}
