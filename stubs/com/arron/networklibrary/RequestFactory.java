// Replacement for com.arron.networklibrary (not served): hands out the HttpURLConnection-based
// request and download managers.
package com.arron.networklibrary;

import com.arron.networklibrary.download.IDownloadManager;
import com.arron.networklibrary.request.HttpRequestManager;
import com.arron.networklibrary.request.IRequestManager;

public class RequestFactory {
    private static final HttpRequestManager MANAGER = new HttpRequestManager();

    public static IRequestManager getRequestManager() {
        return MANAGER;
    }

    public static IDownloadManager getDownloadManager() {
        return MANAGER;
    }
}
