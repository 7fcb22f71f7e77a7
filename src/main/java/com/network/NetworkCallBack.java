package com.network;

import com.arron.networklibrary.entity.ResponseEntity;

/**
 * Outcome of a NetworkManager get/post. For a reply with status 200, onResponseEntity comes first,
 * then onSuccess(url, body) when its "result" is "success", else onFailure(url, its "text").
 * A failed connection, a non-200 status or no network gives onException.
 */
public interface NetworkCallBack {

	void onSuccess(String url, String response);

	void onFailure(String url, String failureText);

	void onResponseEntity(ResponseEntity responseEntity);

	void onException(Throwable throwable);
}
