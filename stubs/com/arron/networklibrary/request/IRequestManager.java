// Replacement for com.arron.networklibrary (not served): GET and POST, blocking or with a callback;
// cancel by the request's tag.
package com.arron.networklibrary.request;

import com.arron.networklibrary.callback.IRequestCallback;
import com.arron.networklibrary.entity.RequestEntity;
import com.arron.networklibrary.entity.ResponseEntity;

public interface IRequestManager {
    ResponseEntity get(String url, RequestEntity requestEntity) throws Exception;

    void get(String url, RequestEntity requestEntity, IRequestCallback callback);

    ResponseEntity post(String url, RequestEntity requestEntity) throws Exception;

    void post(String url, RequestEntity requestEntity, IRequestCallback callback);

    /** Drops the callbacks of the asynchronous requests made with this tag that are still running. */
    void cancel(Object tag);
}
