/*
 * Sends GET and POST requests through a shared request manager, adding app-wide headers and
 * logging each request and response to one network log. Blocking overloads return the
 * ResponseEntity directly. Callback overloads turn the library's IRequestCallback into
 * NetworkCallBack calls, sorting results by HTTP status and the body's "result" field. Every POST
 * overload builds its body in getRequestEntity, where the URL scheme decides the shape. Every send
 * first checks connectivity, and the callback overloads also drop work and delivery once the
 * calling Activity is finishing.
 */
package com.network;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.arron.networklibrary.RequestFactory;
import com.arron.networklibrary.callback.IRequestCallback;
import com.arron.networklibrary.download.callback.IDownloadCallBack;
import com.arron.networklibrary.entity.RequestEntity;
import com.arron.networklibrary.entity.ResponseEntity;
import com.arron.networklibrary.request.IRequestManager;
import com.lormelix.R;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.CloudContextUtils;
import com.lormelix.util.LanguageUtils;
import com.utils.EzyCloudLog;
import com.utils.EzyCloudLogManager;

import hk.taldazo.common.tool.EncryptTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class NetworkManager {

    /**
     * Keys read from a 200 response body: when "result" equals "success" the caller gets
     * onSuccess, otherwise the "text" value becomes the onFailure message.
     */
    public static final String RESULT = "result";
    public static final String RESULT_SUCCESS = "success";
    public static final String TEXT = "text";

    /**
     * One log tag per kind of entry, so request, header, form, status and response lines can be
     * filtered apart in the network log.
     */
    public static final String TAG_REQUEST = "NetworkManager_Request";
    public static final String TAG_RESPONSE = "NetworkManager_Response";
    public static final String TAG_HEADERS = "NetworkManager_Headers";
    public static final String TAG_FORM = "NetworkManager_Form";
    public static final String TAG_FORM_FILE = "NetworkManager_File";
    public static final String TAG_FAILURE = "NetworkManager_Failure";
    public static final String TAG_HTTP_METHOD = "NetworkManager_HttpMethod";
    public static final String TAG_URL = "NetworkManager_Url";
    public static final String TAG_DOWNLOAD = "NetworkManager_Download";
    public static final String TAG_STATUS_CODE = "NetworkManager_Status_Code";

    /**
     * Shared log instance, read once when the class initializes; every method here writes through
     * it.
     */
    public static EzyCloudLog networkLog = EzyCloudLogManager.networkLog;

    //获取请求头
    public static Map<String, String> getHeaders(Context context) {
        // A new map is built on each call, so header values such as the app version and language
        // are read again each time. The protocol field is always the literal "1".
        Map<String, String> headers = new HashMap<>();
        headers.put("appkey", context.getString(R.string.server_appkey));
        headers.put("devicetype", "Android");
        headers.put("devicename", Build.MODEL);
        headers.put("osversion", Build.VERSION.RELEASE);
        headers.put("appversion", AppContextUtils.getVersionName(context));
        headers.put("marketid", CloudContextUtils.getEzyCloudChannelCode(context));
        headers.put("protocol", "1");
        headers.put("language", LanguageUtils.getNetHeadLanauge(context));
        return headers;
    }


    //获取请求头JsonObject
    public static JSONObject getHeadersJsonObject(Context context) {
        // Serializes the map and parses it back to get a fastjson JSONObject, so the headers can
        // be nested as one field inside a request body.
        Map<String, String> headers = getHeaders(context);
        String headersJson = JSON.toJSONString(headers);
        return JSON.parseObject(headersJson);
    }

    /**
     * Each call goes back to RequestFactory rather than keeping a reference in this class.
     */
    public static IRequestManager getRequestManager() {
        return RequestFactory.getRequestManager();
    }

    /**
     * Picks one of three body shapes. Non-https: the JSON gains an "http_headers" object, goes
     * through EncryptTool.encrypt and is uploaded as file part "param", with no HTTP headers set.
     * Https with files: the JSON is written unencrypted as part "param", next to the files, with
     * HTTP headers. Https without files: the original JSON string is sent as-is, with HTTP
     * headers. For example, {"a":1} to an http URL becomes {"a":1,"http_headers":{...}} inside the
     * "param" part.
     */
    public static RequestEntity getRequestEntity(Context context, String jsonRequestBody, Map<String, String> formRequestBody, Map<String, File> requestBodyFile, Object tag, boolean isHttps) {
        RequestEntity requestEntity = new RequestEntity();
        // A file-only post has no JSON body; its "param" part then starts from an empty object.
        JSONObject jsonObject = TextUtils.isEmpty(jsonRequestBody) ? new JSONObject() : JSON.parseObject(jsonRequestBody);
        //Https不走加密
        if (!isHttps) {
            // On this path no HTTP headers are set, so the header fields travel only inside the
            // body.
            jsonObject.put("http_headers", getHeadersJsonObject(context));
            byte[] bytes = jsonObject.toString().getBytes();
            EncryptTool.encrypt(bytes);
            File param = byteCastToFile(bytes);
            Map<String, File> files = new HashMap<>();
            files.put("param", param);
            // The caller's files are added after "param", so a caller entry keyed "param" would
            // replace the generated part.
            if (requestBodyFile != null) {
                for (Map.Entry<String, File> entry : requestBodyFile.entrySet()) {
                    files.put(entry.getKey(), entry.getValue());
                }
            }
            requestEntity.setRequestBodyFile(files);

            // The JSON object is serialized again here, so the log shows the readable JSON rather
            // than the bytes that were passed to EncryptTool.encrypt.
            networkLog.json(TAG_REQUEST, jsonObject.toString());
        } else {
            // A multipart upload needs the JSON as a file part too, but on https it is written
            // without encryption and the headers go out as HTTP headers.
            if (requestBodyFile != null) {
                byte[] bytes = jsonObject.toString().getBytes();
                File param = byteCastToFile(bytes);
                Map<String, File> files = new HashMap<>();
                files.put("param", param);
                for (Map.Entry<String, File> entry : requestBodyFile.entrySet()) {
                    files.put(entry.getKey(), entry.getValue());
                }
                requestEntity.setHeaders(getHeaders(context));
                requestEntity.setRequestBodyFile(files);

                networkLog.json(TAG_REQUEST, jsonObject.toString());
            } else {
                // The caller's string is passed unchanged, not the parsed object, so an empty or
                // null body stays as given.
                requestEntity.setRequestBodyJson(jsonRequestBody);
                requestEntity.setHeaders(getHeaders(context));
            }
        }
        // The form fields and tag are set on every path; formRequestBody may be null.
        requestEntity.setFormRequestBody(formRequestBody);
        requestEntity.setTag(tag);
        return requestEntity;
    }

    /**
     * GET never builds an encrypted body, whatever the scheme, because headers are always sent as
     * HTTP headers here.
     */
    public static ResponseEntity get(Context context, String url, Object tag) throws Exception {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setHeaders(getHeaders(context));
        requestEntity.setTag(tag);
        return get(context, url, requestEntity);
    }

    public static ResponseEntity get(Context context, String url, RequestEntity requestEntity) throws Exception {
        ResponseEntity responseEntity;
        // When offline, no request is made and a newly constructed ResponseEntity is returned
        // instead of null, so callers must inspect its fields rather than null-check.
        if (!AppContextUtils.getNetWorkSate(context)) {
            responseEntity = new ResponseEntity();
        } else {

            networkLog.i(TAG_HTTP_METHOD, TAG_HTTP_METHOD + ": get");
            networkLog.i(TAG_URL, TAG_URL + ": " + url);
            if (requestEntity.getHeaders() != null) {
                networkLog.d(TAG_HEADERS, requestEntity.getHeaders().toString());
            }

            // Blocking call; any exception from the request manager reaches the caller through the
            // throws clause.
            responseEntity = getRequestManager().get(url, requestEntity);

            if (responseEntity != null) {
                networkLog.i(TAG_STATUS_CODE, TAG_STATUS_CODE + " : " + responseEntity.getCode());
                try {
                    // The parse result is thrown away; it only tests whether the body is JSON,
                    // choosing pretty JSON logging or plain debug logging.
                    JSON.parse(responseEntity.getResponse());
                    networkLog.json(TAG_RESPONSE, responseEntity.getResponse());
                } catch (JSONException e) {
                    networkLog.d(TAG_RESPONSE, responseEntity.getResponse());
                }
            }
        }
        return responseEntity;
    }

    /**
     * @param context         上下文
     * @param url             地址
     * @param requestBodyJson json
     */
    public static ResponseEntity post(Context context, String url, String requestBodyJson, Object tag) throws Exception {
        // Passes null for the form and file parts, so the JSON string alone decides the body.
        return post(context, url, requestBodyJson, null, null, tag);
    }

    /**
     * @param context         上下文
     * @param url             地址
     * @param requestBodyFile file
     */
    public static ResponseEntity post(Context context, String url, Map<String, File> requestBodyFile, Object tag) throws Exception {
        // With a null JSON body, getRequestEntity starts "param" from an empty object, so a
        // file-only post still carries a "param" part.
        return post(context, url, null, null, requestBodyFile, tag);
    }

    /**
     * 上传file与上传json参数混合一起
     *
     * @param context          上下文
     * @param url              地址
     * @param jsonRequestBody  json
     * @param formRequestBody  表单
     * @param requestBodyFile  file
     * @param tag              tag
     */
    public static ResponseEntity post(Context context, String url, String jsonRequestBody, Map<String, String> formRequestBody, Map<String, File> requestBodyFile, Object tag) throws Exception {
        // The scheme decides whether the body is encrypted; see getRequestEntity.
        boolean isHttps = checkIsHttps(url);
        RequestEntity requestEntity = getRequestEntity(context, jsonRequestBody, formRequestBody, requestBodyFile, tag, isHttps);
        return post(context, url, requestEntity);
    }

    private static boolean checkIsHttps(String url) {
        boolean isHttps = false;
        if(!TextUtils.isEmpty(url) && url.startsWith("https")) {
            isHttps = true;
        }
        return isHttps;
    }

    /**
     * 上传file与上传json参数混合一起
     *
     * @param context          上下文
     * @param url              地址
     * @param jsonRequestBody  json
     * @param formRequestBody  表单
     * @param requestBodyFile  file
     * @param tag              tag
     */
    public static ResponseEntity post(Context context, String url, String jsonRequestBody, Map<String, String> formRequestBody, Map<String, File> requestBodyFile, Object tag, boolean isHttps) throws Exception {
        // Lets the caller override scheme detection, for example to force the encrypted body on an
        // https URL by passing false.
        RequestEntity requestEntity = getRequestEntity(context, jsonRequestBody, formRequestBody, requestBodyFile, tag, isHttps);
        return post(context, url, requestEntity);
    }

    /**
     * Mirrors the blocking get: the same offline result, logging and response-format check, plus
     * logs of the JSON body and form fields when the entity has them.
     */
    public static ResponseEntity post(Context context, String url, RequestEntity requestEntity) throws Exception {
        ResponseEntity responseEntity;
        if (!AppContextUtils.getNetWorkSate(context)) {
            responseEntity = new ResponseEntity();
        } else {

            networkLog.i(TAG_HTTP_METHOD, TAG_HTTP_METHOD + ": post");
            networkLog.i(TAG_URL, TAG_URL + ": " + url);
            if (requestEntity.getHeaders() != null) {
                networkLog.d(TAG_HEADERS, requestEntity.getHeaders().toString());
            }
            if (requestEntity.getRequestBodyJson() != null) {
                networkLog.json(TAG_REQUEST, requestEntity.getRequestBodyJson());
            }
            if (requestEntity.getFormRequestBody() != null) {
                networkLog.d(TAG_FORM, requestEntity.getFormRequestBody().toString());
            }
            // Blocking; exceptions from the request manager pass straight to the caller.
            responseEntity = getRequestManager().post(url, requestEntity);
            if (responseEntity != null) {
                networkLog.i(TAG_STATUS_CODE, TAG_STATUS_CODE + " : " + responseEntity.getCode());
                try {
                    JSON.parse(responseEntity.getResponse());
                    networkLog.json(TAG_RESPONSE, responseEntity.getResponse());
                } catch (JSONException e) {
                    networkLog.d(TAG_RESPONSE, responseEntity.getResponse());
                }
            }
        }
        return responseEntity;
    }

    /**
     * Writes the bytes to a new temp file in the platform temp directory with prefix "temp" and
     * the default suffix. On IOException it prints the stack and still returns the file, which is
     * null if creation failed or possibly incomplete if the write failed.
     */
    public static File byteCastToFile(byte[] bs) {
        OutputStream os = null;
        BufferedOutputStream bos = null;
        File file = null;
        try {
            file = File.createTempFile("temp", null);
            os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);
            bos.write(bs);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is flushed and closed first so buffered bytes reach the file,
            // then the underlying stream is closed.
            try {
                if(bos != null) {
                    bos.flush();
                    bos.close();
                }
                if(os != null) {
                    os.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Callback form of the GET convenience method; headers again go as HTTP headers.
     */
    public static void get(Context context, String url, Object tag, NetworkCallBack networkCallBack) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setHeaders(getHeaders(context));
        requestEntity.setTag(tag);
        get(context, url, requestEntity, networkCallBack);
    }

    public static void get(final Context context, String url, RequestEntity requestEntity, final NetworkCallBack networkCallBack) {
        // If the context is a finishing Activity, nothing is sent and no callback fires at all.
        if (checkContextIsActive(context)) {
            if (!AppContextUtils.getNetWorkSate(context)) {
                if (networkCallBack != null) {
                    // Being offline is reported through onException, with a localized message, not
                    // through onFailure.
                    networkCallBack.onException(new UnsupportedOperationException(context.getString(R.string.nonetwordremindtext)));
                }
            } else {

                networkLog.i(TAG_HTTP_METHOD, TAG_HTTP_METHOD + ": get");
                networkLog.i(TAG_URL, TAG_URL + ": " + url);
                if (requestEntity.getHeaders() != null) {
                    networkLog.d(TAG_HEADERS, requestEntity.getHeaders().toString());
                }

                // The result comes back through IRequestCallback; this method returns before the
                // response arrives.
                getRequestManager().get(url, requestEntity, new IRequestCallback() {
                    @Override
                    public void onSuccess(ResponseEntity responseEntity) {
                        if (responseEntity != null) {
                            networkLog.i(TAG_STATUS_CODE, TAG_STATUS_CODE + " : " + responseEntity.getCode());
                            try {
                                JSON.parse(responseEntity.getResponse());
                                networkLog.json(TAG_RESPONSE, responseEntity.getResponse());
                            } catch (JSONException e) {
                                networkLog.d(TAG_RESPONSE, responseEntity.getResponse());
                            }
                        }
                        // Checked again because the Activity may have started finishing while the
                        // request was in flight.
                        if (checkContextIsActive(context)) {
                            if (networkCallBack != null) {
                                // The raw entity is always handed over first, before the success
                                // or failure split below.
                                networkCallBack.onResponseEntity(responseEntity);
                                // For status 200 the body must be a JSON object. For example,
                                // {"result":"success"} leads to onSuccess with the URL and raw
                                // body, while {"result":"fail","text":"Bad"} leads to onFailure
                                // with "Bad". Any other status leads to onException with a generic
                                // connection-error message.
                                if (responseEntity.getCode() == 200) {
                                    JSONObject jsonObject = JSON.parseObject(responseEntity.getResponse());
                                    if (RESULT_SUCCESS.equals(jsonObject.getString(RESULT))) {
                                        networkCallBack.onSuccess(responseEntity.getUrl(), responseEntity.getResponse());
                                    } else {
                                        networkCallBack.onFailure(responseEntity.getUrl(), jsonObject.getString(TEXT));
                                    }
                                } else {
                                    networkCallBack.onException(new UnsupportedOperationException(context.getString(R.string.networkconnectionerror)));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The failure is logged only when a Throwable is present, but it is passed
                        // on even when null.
                        if (e != null) {
                            networkLog.printErrStackTrace(TAG_FAILURE, e, e.getMessage());
                        }
                        if (checkContextIsActive(context)) {
                            if (networkCallBack != null) {
                                networkCallBack.onException(e);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * JSON-only post; the scheme picks an encrypted "param" upload or a plain JSON body.
     */
    public static void post(Context context, String url, String jsonRequestBody, Object tag, NetworkCallBack networkCallBack) {
        boolean isHttps = checkIsHttps(url);
        RequestEntity requestEntity = getRequestEntity(context, jsonRequestBody, null, null, tag, isHttps);
        post(context, url, requestEntity, networkCallBack);
    }

    /**
     * JSON plus files, with no form fields.
     */
    public static void post(Context context, String url, String jsonRequestBody, Map<String, File> requestBodyFile, Object tag, NetworkCallBack networkCallBack) {
        boolean isHttps = checkIsHttps(url);
        RequestEntity requestEntity = getRequestEntity(context, jsonRequestBody, null, requestBodyFile, tag, isHttps);
        post(context, url, requestEntity, networkCallBack);
    }

    /**
     * 上传file与上传json参数混合一起
     *
     * @param context    上下文
     * @param url        地址
     * @param jsonRequestBody json
     * @param requestBodyFile 文件
     * @param tag        tag
     */
    public static void post(Context context, String url, String jsonRequestBody, Map<String, String> formRequestBody, Map<String, File> requestBodyFile, Object tag, NetworkCallBack networkCallBack) {
        // The scheme is detected from the URL, as in the blocking overload.
        boolean isHttps = checkIsHttps(url);
        RequestEntity requestEntity = getRequestEntity(context, jsonRequestBody, formRequestBody, requestBodyFile, tag, isHttps);
        post(context, url, requestEntity, networkCallBack);
    }

    /**
     * Takes isHttps from the caller instead of detecting it from the URL.
     */
    public static void post(Context context, String url, String jsonRequestBody, Map<String, String> formRequestBody, Map<String, File> requestBodyFile, Object tag, boolean isHttps, NetworkCallBack networkCallBack) {
        RequestEntity requestEntity = getRequestEntity(context, jsonRequestBody, formRequestBody, requestBodyFile, tag, isHttps);
        post(context, url, requestEntity, networkCallBack);
    }

    /**
     * Follows the same checks, logging and result sorting as the callback get, plus logs of the
     * JSON body and form fields.
     */
    public static void post(final Context context, String url, RequestEntity requestEntity, final NetworkCallBack networkCallBack) {
        if (checkContextIsActive(context)) {
            if (!AppContextUtils.getNetWorkSate(context)) {
                if (networkCallBack != null) {
                    networkCallBack.onException(new UnsupportedOperationException(context.getString(R.string.nonetwordremindtext)));
                }
            } else {

                networkLog.i(TAG_HTTP_METHOD, TAG_HTTP_METHOD + ": post");
                networkLog.i(TAG_URL, TAG_URL + ": " + url);
                if (requestEntity.getHeaders() != null) {
                    networkLog.d(TAG_HEADERS, requestEntity.getHeaders().toString());
                }
                if (requestEntity.getRequestBodyJson() != null) {
                    networkLog.json(TAG_REQUEST, requestEntity.getRequestBodyJson());
                }
                if (requestEntity.getFormRequestBody() != null) {
                    networkLog.d(TAG_FORM, requestEntity.getFormRequestBody().toString());
                }

                // The callback below classifies the response the same way as in get: status 200,
                // then the "result" field.
                getRequestManager().post(url, requestEntity, new IRequestCallback() {
                    @Override
                    public void onSuccess(ResponseEntity responseEntity) {
                        if (responseEntity != null) {
                            networkLog.i(TAG_STATUS_CODE, TAG_STATUS_CODE + " : " + responseEntity.getCode());
                            try {
                                JSON.parse(responseEntity.getResponse());
                                networkLog.json(TAG_RESPONSE, responseEntity.getResponse());
                            } catch (JSONException e) {
                                networkLog.d(TAG_RESPONSE, responseEntity.getResponse());
                            }
                        }
                        // Recheck so that no callback reaches an Activity that finished during the
                        // request.
                        if (checkContextIsActive(context)) {
                            if (networkCallBack != null) {
                                networkCallBack.onResponseEntity(responseEntity);
                                if (responseEntity.getCode() == 200) {
                                    JSONObject jsonObject = JSON.parseObject(responseEntity.getResponse());
                                    if (RESULT_SUCCESS.equals(jsonObject.getString(RESULT))) {
                                        networkCallBack.onSuccess(responseEntity.getUrl(), responseEntity.getResponse());
                                    } else {
                                        networkCallBack.onFailure(responseEntity.getUrl(), jsonObject.getString(TEXT));
                                    }
                                } else {
                                    networkCallBack.onException(new UnsupportedOperationException(context.getString(R.string.networkconnectionerror)));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (e != null) {
                            networkLog.printErrStackTrace(TAG_FAILURE, e, e.getMessage());
                        }
                        // The Throwable is delivered unchanged, including a null one, as long as
                        // the Activity is still active.
                        if (checkContextIsActive(context)) {
                            if (networkCallBack != null) {
                                networkCallBack.onException(e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only an Activity can count as inactive, and only while isFinishing is true; an application
     * or service context always passes.
     */
    public static boolean checkContextIsActive(Context context) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike get and post, there is no connectivity or Activity check here; progress and errors
     * arrive only through iDownloadCallBack from the download manager.
     */
    public static void download(String fileUrl, String fileSavePath, IDownloadCallBack iDownloadCallBack) {
        networkLog.d(TAG_DOWNLOAD, " 下载文件: \n url : " + fileUrl + "\n fileSavePath : " + fileSavePath);
        RequestFactory.getDownloadManager().download(fileUrl, fileSavePath, iDownloadCallBack);
    }

}
