package com.lormelix.base;

/**
 * The outcome of one BaseHttpTask: the request's URL and final object, so the receiver can tell
 * which request it answers, the parsed result, and the state (-1 success, 0 failure, 1 no network).
 */
public class HttpTaskResult {
	private final String url;
	private final Object finalObject;
	private int state;
	private Object result;

	public HttpTaskResult(String url, Object finalObject) {
		this.url = url;
		this.finalObject = finalObject;
	}

	public String getUrl() {
		return url;
	}

	public Object getFinalObject() {
		return finalObject;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
