/*
 * Sends HTTP requests for the app and returns response bodies as strings, a stream or a status
 * code. The Apache HttpClient POST overloads add headers and build either a raw file body or a
 * multipart body from string or byte-array parameters and files. They execute with
 * StringResponseHandler and shut the client's connection manager down in finally, so every client
 * they use, including one passed in, is finished after one call. The other POST helpers pack
 * headers, form fields and files into a RequestEntity for NetworkManager.post. Exceptions caught
 * inside the try blocks are printed and become a null result, or -1 from getFile.
 */
package com.lormelix.util;

import android.content.Context;
import android.text.TextUtils;

import com.arron.networklibrary.entity.RequestEntity;
import com.arron.networklibrary.entity.ResponseEntity;
import com.lormelix.network.ProgressMultipartEntity;
import com.lormelix.xmpp.XMPPMessage;
import com.network.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {

	/**
	 * Connect timeout used only in fast mode by getDefaultHttpClient; normal mode uses 8 seconds.
	 */
	private static final int CONNECTION_TIMEOUT = 3 * 1000;
	private static final int DATE_TIMEOUT = 6 * 1000;
	private static final String TAG = HttpClientUtils.class.getName();
	public static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * Charset for every string part in the multipart bodies, so parameter values are encoded as
	 * UTF-8.
	 */
	private static final Charset UTF8_CHARSET = Charset.forName(CHARSET_UTF8);

	/**
	 * URLs starting with https get the client from getNewHttpClient, and all others get the one
	 * from getDefaultHttpClient. Any throwable yields null.
	 */
	public static String doHttpPost(String url, Map<String, String> headers,
			Map<String, String> params, File file, String contentType) {
		HttpClient httpclient = null;
		try {
			HttpPost request = new HttpPost(url);
			ResponseHandler<String> responseHandler = new StringResponseHandler();
		
			if (url.startsWith("https")) {
				httpclient = getNewHttpClient();
			} else {
				httpclient = getDefaultHttpClient();
			}
			
			if (headers != null && headers.size() > 0) {
				for (Iterator<String> it = headers.keySet().iterator(); it
						.hasNext();) {
					String key = it.next();
					String value = headers.get(key);
					request.addHeader(key, value);
				}
			}
			// A file alone is sent as a raw body with contentType. Params, with or without a file,
			// give a multipart body of string parts plus a "file" part. With neither, no body is
			// sent. For example, params {a: null} and no file give one part a with an empty value.
			if (params != null || file != null) {
				if (params == null) {
					request.setEntity(new FileEntity(file, contentType));
				} else {
					MultipartEntity me = new MultipartEntity();
					for (Iterator<String> it = params.keySet().iterator(); it
							.hasNext();) {
						String key = it.next();
						String value = params.get(key);
						if (value == null) {
							value = "";
						}
						me.addPart(key, new StringBody(value, HttpClientUtils.UTF8_CHARSET));
					}
					if (file != null)
						me.addPart("file", new FileBody(file));
					request.setEntity(me);
				}
			}
			// StringResponseHandler does not check the status, so the body of an error response is
			// returned like a success.
			String data = httpclient.execute(request, responseHandler);
			return data;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpclient != null) {
				// Releases all connections; the client cannot be reused afterwards.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	
	/**
	 * Same body rules as the first overload, but the caller supplies the client, which is shut
	 * down at the end. A non-empty file goes through a ProgressMultipartEntity that reports bytes
	 * sent to listener. msg must be non-null whenever file is non-empty, because its file size is
	 * set before sending.
	 */
	public static String doHttpPost(String url, Map<String, String> headers,
			Map<String, String> params, File file, File videopic,String contentType,
			ProgressListener listener, XMPPMessage msg, HttpClient httpclient) {

		try {
			HttpPost request = new HttpPost(url);
			ResponseHandler<String> responseHandler = new StringResponseHandler();

			if (headers != null && headers.size() > 0) {
				for (Iterator<String> it = headers.keySet().iterator(); it
						.hasNext();) {
					String key = it.next();
					String value = headers.get(key);
					request.addHeader(key, value);
				}
			}
			if (params != null || file != null) {
				if (params == null) {
					request.setEntity(new FileEntity(file, contentType));
				} else {
					ProgressMultipartEntity me = null;
					if (file != null && file.length() > 0) {
						// The progress total covers both files: a 1000-byte file and a 200-byte
						// videopic give size 1200, which is stored on msg and passed as the total
						// to every progress update.
						long allsize = file.length();
						if (videopic != null && videopic.length() > 0) {
							allsize += videopic.length();
						}
						final long size = allsize;
						msg.setFileSize(allsize);
						me = new ProgressMultipartEntity(
								new ProgressMultipartEntity.MEProgressListener() {
									@Override
									public void transferred(long num) {
										if (listener != null) {
											listener.onProgressUpdate(
													size, num, msg);
										}
									}
								});
						if (file != null)
							me.addPart("file", new FileBody(file));
						if (videopic != null)
							me.addPart("videopic", new FileBody(videopic));
					}
					// An empty or absent file adds no file part, and the entity is built without a
					// progress listener so the string parameters can still be added.
					if (me == null) {
						me = new ProgressMultipartEntity(null);
					}
					for (Iterator<String> it = params.keySet().iterator(); it
							.hasNext();) {
						String key = it.next();
						String value = params.get(key);
						if (value == null) {
							value = "";
						}
						me.addPart(key, new StringBody(value, HttpClientUtils.UTF8_CHARSET));
					}
					request.setEntity(me);
				}
			}
			String data = httpclient.execute(request, responseHandler);
			return data;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * Turns each byte array into a file with NetworkManager.byteCastToFile under its map key and
	 * adds file under "file". Because both go into one HashMap, a byte entry keyed "file" is
	 * replaced by the file argument. Returns null if the post throws.
	 */
	public static String doHttpPost(Context mContext, String url, Map<String, String> headers, Map<String, byte[]> bytes,
			File file) {
		RequestEntity mRequestEntity = new RequestEntity();
		if (headers != null) {
			mRequestEntity.setHeaders(headers);
		}
		Map<String, File> files = new HashMap<String, File>();
		if (bytes != null) {
			for (Entry<String, byte[]> entry : bytes.entrySet()) {
				files.put(entry.getKey(), NetworkManager.byteCastToFile(entry.getValue()));
			}
		}
		if (file != null) {
			files.put("file", file);
		}
		mRequestEntity.setRequestBodyFile(files);
		String response = null;
		try {
			ResponseEntity responseEntity = NetworkManager.post(mContext, url, mRequestEntity);
			response = responseEntity.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Progress-upload variant whose parameters are byte arrays; each becomes a ByteArrayBody with
	 * the map key as both part name and file name. params is iterated without a null check, so a
	 * null map ends in the catch and returns null after the client is shut down.
	 */
	public static String doHttpPost(String url, Map<String, String> headers,
			Map<String, byte[]> params, File file, File videopic,
			ProgressListener listener, XMPPMessage msg, HttpClient httpclient) {
		try {
			HttpPost request = new HttpPost(url);
			ResponseHandler<String> responseHandler = new StringResponseHandler();

			if (headers != null && headers.size() > 0) {
				for (Iterator<String> it = headers.keySet().iterator(); it
						.hasNext();) {
					String key = it.next();
					String value = headers.get(key);
					request.addHeader(key, value);
				}
			}
			ProgressMultipartEntity me = null;
			if (file != null && file.length() > 0) {
				long allsize = file.length();
				if (videopic != null && videopic.length() > 0) {
					allsize += videopic.length();
				}
				final long size = allsize;
				msg.setFileSize(allsize);
				me = new ProgressMultipartEntity(
						new ProgressMultipartEntity.MEProgressListener() {
							@Override
							public void transferred(long num) {
								if (listener != null) {
									listener.onProgressUpdate(size, num, msg);
								}
							}
						});
				if (file != null)
					me.addPart("file", new FileBody(file));
				if (videopic != null)
					me.addPart("videopic", new FileBody(videopic));
			}
			if (me == null) {
				me = new ProgressMultipartEntity(null);
			}
			for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				byte[] value = params.get(key);
				me.addPart(key, new ByteArrayBody(value, key));
			}
			request.setEntity(me);

			String data = httpclient.execute(request, responseHandler);
			return data;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * The three wrappers differ only in the part name the file is sent under: icon, media or file.
	 */
	public static String doHttpPostForUploadPortrait_V2(String url,
			Context mContext, Map<String, byte[]> byteMap, File file) {
		return doHttpPostForUploadFile(url, mContext, byteMap, file,"icon");
	}
	
	public static String doHttpPostForUploadMedia(String url,
			Context mContext, Map<String, byte[]> byteMap, File file) {
		return doHttpPostForUploadFile(url, mContext, byteMap, file, "media");
	}
	
	public static String doHttpPostForUploadChatMedia(String url,
												Context mContext, Map<String, byte[]> byteMap, File file) {
		return doHttpPostForUploadFile(url, mContext, byteMap, file,"file");
	}
	/**
	 * Headers come from NetworkManager.getHeaders for the context. byteMap is read outside the try
	 * block, so a null map throws to the caller instead of returning null. The file is put last
	 * and replaces any byte entry keyed partName.
	 */
	public static String doHttpPostForUploadFile(String url,
			Context mContext, Map<String, byte[]> byteMap, File file,String partName) {
		RequestEntity mRequestEntity = new RequestEntity();
		mRequestEntity.setHeaders(NetworkManager.getHeaders(mContext));
		Map<String, File> files = new HashMap<String, File>();
		for (Entry<String, byte[]> entry : byteMap.entrySet()) {
			files.put(entry.getKey(), NetworkManager.byteCastToFile(entry.getValue()));
		}
		files.put(partName, file);
		mRequestEntity.setRequestBodyFile(files);
		String response = null;
		try {
			ResponseEntity responseEntity = NetworkManager.post(mContext, url, mRequestEntity);
			response = responseEntity.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Sends params as form fields and the file under the part name "param", with the context's
	 * headers.
	 */
	public static String doHttpPostForUploadPortrait(String url,
													Context mContext, Map<String, String> params, File file) {
		RequestEntity mRequestEntity = new RequestEntity();
		mRequestEntity.setHeaders(NetworkManager.getHeaders(mContext));
		mRequestEntity.setFormRequestBody(params);
		Map<String, File> files = new HashMap<String, File>();
		files.put("param", file);
		mRequestEntity.setRequestBodyFile(files);
		String response = null;
		try {
			ResponseEntity responseEntity = NetworkManager.post(mContext, url, mRequestEntity);

			response = responseEntity.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * On success the client stays open until the caller closes the returned stream, so the caller
	 * must close it. On any exception, including a response without an entity, the client is shut
	 * down and null is returned. The status code is not checked.
	 */
	public static InputStream doHttpGetStream(String url) {
		HttpClient httpclient = null;
		try {
			HttpGet request = new HttpGet(url);
			if (url.startsWith("https")) {
				httpclient = getNewHttpClient();
			} else {
				httpclient = getDefaultHttpClient();
			}

			// 获取返回信息
			HttpResponse response = httpclient.execute(request);

			final HttpClient client = httpclient;
			// Wrapping the content ties the client's lifetime to the stream: close shuts the
			// connection manager down even if closing the content fails.
			InputStream mInputStream = new FilterInputStream(response.getEntity().getContent()) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						client.getConnectionManager().shutdown();
					}
				}
			};
			// The client is shut down when the returned stream is closed.
			httpclient = null;

			return mInputStream;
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

	/**
	 * Returns -1 without a request when url or name is empty or url is the text "null", and -1 on
	 * any exception; otherwise it returns the HTTP status code. The body is written to the path
	 * name only for status 200 with an entity, so callers should check for 200.
	 */
	public static int getFile(String url, String name) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || "null".equals(url)) {
			return -1;
		}

		HttpClient httpclient = null;
		try {
			HttpGet request = new HttpGet(url);
			ResponseHandler<Integer> responseHandler = new FileResponseHandler(
					name);

			// getNewHttpClient registers both the http and https schemes, so it serves either kind
			// of URL.
			httpclient = getNewHttpClient();

			int data = httpclient.execute(request, responseHandler);
			return data;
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
		return -1;
	}

	/**
	 * Decodes the entity to a string, or returns null when there is none. EntityUtils uses the
	 * charset the response declares and falls back to the given encoding, UTF-8 by default, only
	 * when none is declared.
	 */
	private static class StringResponseHandler implements
			ResponseHandler<String> {
		private String encoding;

		public StringResponseHandler() {

		}

		public StringResponseHandler(String encoding) {
			this.encoding = encoding;
		}

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				return encoding == null ? EntityUtils.toString(entity, CHARSET_UTF8) : EntityUtils.toString(entity, encoding);
			}
			return null;
		}
	}

	/**
	 * Returns the whole body as bytes, or null when the response has no entity.
	 */
	private static class ByteResponseHandler implements
			ResponseHandler<byte[]> {

		@Override
		public byte[] handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				return EntityUtils.toByteArray(entity);
			}
			return null;
		}
	}


	private static class FileResponseHandler implements
			ResponseHandler<Integer> {

		private final String fileName;

		public FileResponseHandler(String name) {
			this.fileName = name;
		}

		@Override
		public Integer handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			HttpEntity entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();
			// Other statuses, for example 404, leave any existing file untouched and still return
			// their code.
			if (statusCode == HttpStatus.SC_OK && entity != null) {
				// Truncates an existing file at this path; the finally block closes the stream
				// even if writing fails.
				FileOutputStream fout = new FileOutputStream(fileName);
				try {
					entity.writeTo(fout);
				} finally {
					fout.close();
				}
			}
			return statusCode;
		}
	}

	/**
	 * Uses a thread-safe connection manager, with plain sockets on port 80 and the default SSL
	 * socket factory on port 443. It sets a 60-second read timeout, an 8-second connect timeout
	 * and an 8192-byte socket buffer. If setup throws, a plain DefaultHttpClient with library
	 * defaults is returned.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			// Response 時間是60秒
			final int SO_TIMEOUT = 60 * 1000;
			final int SOCKET_BUFFER_SIZE = 8192;
			// HttpClient 的時間,Client 到 WEB Server 的時間
			final int HttpClient_Connection_Timeout = 8 * 1000;
			DefaultHttpClient httpclient = new DefaultHttpClient(ccm, params);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(),
					SO_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(httpclient.getParams(),
					SOCKET_BUFFER_SIZE);
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					HttpClient_Connection_Timeout);
			return httpclient;
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
	
	public static DefaultHttpClient getDefaultHttpClient() {
		return getDefaultHttpClient(null, false);
	}
	
	public static DefaultHttpClient getDefaultHttpClient(boolean fastMode) {
		return getDefaultHttpClient(null, fastMode);
	}
	
	/**
	 * Expect: 100-continue is off, so request bodies are sent without waiting for an interim
	 * reply. Fast mode cuts the read timeout from 60 to 5 seconds and the connect timeout from 8
	 * to 3. A null charset means UTF-8.
	 */
	private static DefaultHttpClient getDefaultHttpClient(String charset, boolean fastMode) {
	    DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charset == null ? HTTP.UTF_8 : charset);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), fastMode ? 5 * 1000 : 60 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpclient.getParams(), 8192);
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), fastMode ? CONNECTION_TIMEOUT : 8 * 1000);
		return httpclient;
	}
	
	
	/**
	 * Called from the ProgressMultipartEntity transferred callback in the progress uploads, with
	 * total fixed when the request is built.
	 */
	public interface ProgressListener {

	    /**
	     * Updates the progress
	     *
	     * @param total the number of bytes in total
	     * @param done the number of bytes transferred so far
	     * @param msg the message whose file is being uploaded
	     */
	    void onProgressUpdate(long total, long done, XMPPMessage msg);
	   }
}
