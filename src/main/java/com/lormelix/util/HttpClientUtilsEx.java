/*
 * Sends blocking HTTP GET and form POST requests through Apache HttpClient and returns the
 * response body as bytes or a string. Each public method builds a fresh DefaultHttpClient through
 * getDefaultHttpClient, which applies fixed timeouts and the shared retry handler. It then runs
 * one request through a response handler and shuts that client's connection manager down in
 * finally, so no client is reused between calls. Any exception is printed and turns into a null
 * return instead of being thrown.
 */
package com.lormelix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

public class HttpClientUtilsEx {

	/**
	 * CHARSET_UTF8 is the fallback content charset and also the charset used to encode POST form
	 * bodies.
	 */
	public static final String CHARSET_UTF8 = "UTF-8";
	public static final String CHARSET_GBK = "GBK";
	
	private static final String SSL_DEFAULT_SCHEME = "https";
	private static final int SSL_DEFAULT_PORT = 443;

	/**
	 * Same configuration as the charset overload, with UTF-8 as the content charset.
	 */
	private static DefaultHttpClient getDefaultHttpClient() {
		return getDefaultHttpClient(null);
	}

	/**
	 * Each call makes a new client using HTTP/1.1 and no Expect: 100-continue step. It has a 3000
	 * ms connect timeout, a 10000 ms read timeout and an 8192-byte socket buffer. A null charset
	 * falls back to UTF-8, and every client gets the one static retry handler.
	 */
	private static DefaultHttpClient getDefaultHttpClient(String charset) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter("http.protocol.expect-continue", false);
		httpclient.getParams().setParameter("http.protocol.content-charset", charset == null ? CHARSET_UTF8 : charset);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
		HttpConnectionParams.setSocketBufferSize(httpclient.getParams(), 8192);
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
		httpclient.setHttpRequestRetryHandler(requestRetryHandler);
		return httpclient;
	}

	/**
	 * 自定义重试策略
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		// 自定义的恢复策略
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			// executionCount counts attempts made so far, so failures at counts 1 and 2 may be
			// retried and the third failure ends the request, for at most three executions.
			boolean retry = false;
			// 设置恢复策略，执行次数少于3次时才重试
			if (executionCount < 3) {
				if (exception instanceof NoHttpResponseException) {// 如果服务器丢掉了连接，那么就重试
					retry = true;
				} else if (exception instanceof SSLHandshakeException) {// 不要重试SSL握手异常
					retry = false;
				} else {
					// Any other IOException is decided by the request stored under the context
					// attribute "http.request". It is retried only when that request is not
					// entity-enclosing, so a GET is resent here and a POST is not.
					HttpRequest request = (HttpRequest) context.getAttribute("http.request");
					boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
					if (!idempotent) {// 如果请求被认为是幂等的，那么就重试
						retry = true;
					}
				}
			}
			return retry;
		}
	};

	// ////////////////////////////get start//////////////////////////////
	public static byte[] get(String uri) {
		return get(uri, null);
	}

	/**
	 * Copies each header from requestHeader onto the GET, then executes it with a
	 * ByteResponseHandler. The client is created only after the request is built, so a malformed
	 * uri fails before any client exists and finally has nothing to shut down.
	 */
	public static byte[] get(String uri, Map<String, String> requestHeader) {
		DefaultHttpClient httpclient = null;
		HttpGet httpget;
		try {
			httpget = new HttpGet(uri);
			ByteResponseHandler responseHandler = new ByteResponseHandler();
			if (requestHeader != null && requestHeader.size() > 0) {
				for (String key : requestHeader.keySet()) {
					httpget.addHeader(key, requestHeader.get(key));
				}
			}
			httpclient = getDefaultHttpClient();
			// Returning from inside try still runs finally, so the connection manager is shut down
			// after the handler has consumed the body.
			return httpclient.execute(httpget, responseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		// Reached only when one of the catch blocks ran.
		return null;
	}

	// ///////////////////////////get end/////////////////////////////////////
	// ///////////////////////////get start////////////////////////////////////
	public static String doHttpGet(String url) {
		// Same flow as get with no headers, but the StringResponseHandler result is kept in msg,
		// which stays null if anything throws.
		String msg = null;
		DefaultHttpClient httpclient = null;
			try {
				HttpGet httpget = new HttpGet(url);
				StringResponseHandler responseHandler = new StringResponseHandler();
				httpclient = HttpClientUtilsEx.getDefaultHttpClient();
				msg = httpclient.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		return msg;
	}

	// ///////////////////////////get end/////////////////////////////////////

	// ///////////////////////////post start////////////////////////////////////
	public static byte[] post(String uri, Map<String, String> params) {
		return post(uri, params, null);
	}

	/**
	 * Sends params as a URL-encoded form body in UTF-8, in the map's key iteration order. With
	 * null params the POST goes out with no body at all.
	 */
	public static byte[] post(String uri, Map<String, String> params, Map<String, String> requestHeader) {
		DefaultHttpClient httpclient = null;
		try {
			HttpPost httppost = new HttpPost(uri);
			if (requestHeader != null && requestHeader.size() > 0) {
				for (String key : requestHeader.keySet()) {
					httppost.addHeader(key, requestHeader.get(key));
				}
			}
			if (params != null) {
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				for (String pname : params.keySet()) {
					String pvalue = params.get(pname);
					formparams.add(new BasicNameValuePair(pname, pvalue));
				}
				UrlEncodedFormEntity entity;
				try {
					// If the charset were rejected, the error is only printed and the request is
					// still sent without a body.
					entity = new UrlEncodedFormEntity(formparams, CHARSET_UTF8);
					httppost.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			ByteResponseHandler responseHandler = new ByteResponseHandler();
			httpclient = getDefaultHttpClient();
			return httpclient.execute(httppost, responseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}


	// ///////////////////////////post end/////////////////////////////////////
	// ///////////////////////////post start////////////////////////////////////
	public static String doHttpPost(String url, Map<String, String> params) {
		// Same flow as post without headers, returning the StringResponseHandler result, or null
		// on any failure.
		String msg = null;
		DefaultHttpClient httpclient = null;
			try {
				HttpPost httppost = new HttpPost(url);
				StringBuilder sbParam = new StringBuilder();
				if (params != null) {
					for (String key : params.keySet()) {
						sbParam.append(key);
						sbParam.append("=");
						sbParam.append(params.get(key));
						sbParam.append(";");
					}
					List<NameValuePair> formparams = new ArrayList<NameValuePair>();
					for (String pname : params.keySet()) {
						String pvalue = params.get(pname);
						formparams.add(new BasicNameValuePair(pname, pvalue));
					}
					UrlEncodedFormEntity entity;
					try {
						entity = new UrlEncodedFormEntity(formparams, CHARSET_UTF8);
						httppost.setEntity(entity);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				StringResponseHandler responseHandler = new StringResponseHandler();
				httpclient = HttpClientUtilsEx.getDefaultHttpClient();
				msg = httpclient.execute(httppost, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		return msg;
	}

	// ///////////////////////////post end/////////////////////////////////////
}
