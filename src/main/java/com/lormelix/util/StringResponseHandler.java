/*
 * Adapts HttpClient's ResponseHandler to return the response body as a String. It decodes with the
 * encoding given to the constructor, or UTF-8 when none was given. It returns null when the
 * response carries no entity.
 */
package com.lormelix.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class StringResponseHandler implements ResponseHandler<String> {

	private String encoding;

	public StringResponseHandler() {
		super();
	}

	public StringResponseHandler(String encoding) {
		super();
		this.encoding = encoding;
	}

	@Override
	public String handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			if (encoding == null) {
				return EntityUtils.toString(entity, "UTF-8");
			} else {
				return EntityUtils.toString(entity, encoding);
			}
		}
		return null;
	}

}
