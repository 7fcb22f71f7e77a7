// Replacement for com.arron.networklibrary (not served): the outcome of an asynchronous request,
// delivered on the main looper (any HTTP status is a success; failure means no answer).
package com.arron.networklibrary.callback;

import com.arron.networklibrary.entity.ResponseEntity;

public interface IRequestCallback {
    void onSuccess(ResponseEntity responseEntity);

    void onFailure(Throwable throwable);
}
