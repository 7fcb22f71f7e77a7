package com.network;

import com.arron.networklibrary.entity.ResponseEntity;

/**
 * A NetworkCallBack whose methods do nothing but log an exception, for callers that override only
 * the outcomes they handle.
 */
public class DefaultNetworkCallBack implements NetworkCallBack {

	@Override
	public void onSuccess(String url, String response) {
	}

	@Override
	public void onFailure(String url, String failureText) {
	}

	@Override
	public void onResponseEntity(ResponseEntity responseEntity) {
	}

	@Override
	public void onException(Throwable throwable) {
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}
}
