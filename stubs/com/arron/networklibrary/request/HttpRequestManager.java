// Replacement for com.arron.networklibrary (not served): requests handed on to the JDK's
// HttpURLConnection. POST sends the files as multipart/form-data (with the form fields), else the
// JSON body as application/json, else the form fields url-encoded. Asynchronous calls and downloads
// run on a background thread and report on the main looper; cancel(tag) drops the callbacks of the
// asynchronous requests made with that tag.
package com.arron.networklibrary.request;

import android.os.Handler;
import android.os.Looper;

import com.arron.networklibrary.callback.IRequestCallback;
import com.arron.networklibrary.download.IDownloadManager;
import com.arron.networklibrary.download.callback.IDownloadCallBack;
import com.arron.networklibrary.entity.RequestEntity;
import com.arron.networklibrary.entity.ResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestManager implements IRequestManager, IDownloadManager {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "arron-network");
        t.setDaemon(true);
        return t;
    });

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public ResponseEntity get(String url, RequestEntity requestEntity) throws Exception {
        HttpURLConnection c = open(url, requestEntity);
        c.setRequestMethod("GET");
        return answer(url, c);
    }

    @Override
    public void get(String url, RequestEntity requestEntity, IRequestCallback callback) {
        async(requestEntity.getTag(), () -> get(url, requestEntity), callback);
    }

    @Override
    public ResponseEntity post(String url, RequestEntity requestEntity) throws Exception {
        Map<String, File> files = requestEntity.getRequestBodyFile();
        Map<String, String> form = requestEntity.getFormRequestBody();
        String json = requestEntity.getRequestBodyJson();
        String target = url;
        if (json != null && (files == null || files.isEmpty()) && form != null && !form.isEmpty()) {
            // A JSON body and form fields together: the fields go in the query string.
            target = url + (url.contains("?") ? "&" : "?") + encode(form);
        }
        HttpURLConnection c = open(target, requestEntity);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (files != null && !files.isEmpty()) {
            String boundary = "----arron" + UUID.randomUUID().toString().replace("-", "");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                if (form != null) {
                    for (Map.Entry<String, String> e : form.entrySet()) {
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
                    }
                }
                for (Map.Entry<String, File> e : files.entrySet()) {
                    File f = e.getValue();
                    if (f == null) {
                        continue;
                    }
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    try (InputStream in = new FileInputStream(f)) {
                        copy(in, out, -1, null);
                    }
                    write(out, "\r\n");
                }
                write(out, "--" + boundary + "--\r\n");
            }
        } else if (json != null) {
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                write(out, json);
            }
        } else {
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                write(out, form == null ? "" : encode(form));
            }
        }
        return answer(url, c);
    }

    @Override
    public void post(String url, RequestEntity requestEntity, IRequestCallback callback) {
        async(requestEntity.getTag(), () -> post(url, requestEntity), callback);
    }

    @Override
    public void download(String url, String fileSavePath, IDownloadCallBack callBack) {
        executor.execute(() -> {
            File file = new File(fileSavePath);
            try {
                URLConnection c = new URL(url).openConnection();
                c.setConnectTimeout(CONNECT_TIMEOUT);
                c.setReadTimeout(READ_TIMEOUT);
                if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() != 200) {
                    int code = ((HttpURLConnection) c).getResponseCode();
                    onMain(() -> callBack.onFailed(url, "HTTP " + code));
                    return;
                }
                long total = c.getContentLengthLong();
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out, total, callBack);
                }
                onMain(() -> callBack.onComplete(url, file));
            } catch (Exception e) {
                onMain(() -> callBack.onException(url, e));
            }
        });
    }

    private interface Call {
        ResponseEntity run() throws Exception;
    }

    /** Tags of the asynchronous requests still running; a cancelled one is taken out. */
    private final Map<Object, Object> running = new ConcurrentHashMap<>();

    @Override
    public void cancel(Object tag) {
        running.values().removeIf(t -> Objects.equals(t, tag));
    }

    private void async(Object tag, Call call, IRequestCallback callback) {
        final Object key = new Object();
        running.put(key, tag == null ? key : tag);
        executor.execute(() -> {
            Runnable outcome;
            try {
                ResponseEntity r = call.run();
                outcome = () -> callback.onSuccess(r);
            } catch (Exception e) {
                outcome = () -> callback.onFailure(e);
            }
            if (running.remove(key) != null) {
                onMain(outcome);
            }
        });
    }

    private static HttpURLConnection open(String url, RequestEntity requestEntity) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(CONNECT_TIMEOUT);
        c.setReadTimeout(READ_TIMEOUT);
        c.setUseCaches(false);
        Map<String, String> headers = requestEntity.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    c.setRequestProperty(e.getKey(), e.getValue());
                }
            }
        }
        return c;
    }

    private static ResponseEntity answer(String url, HttpURLConnection c) throws IOException {
        int code = c.getResponseCode();
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                copy(i, buf, -1, null);
            }
        }
        c.disconnect();
        return new ResponseEntity(code, buf.toString("UTF-8"), url);
    }

    private static String encode(Map<String, String> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Copies, reporting progress (on the main looper, at most once per percent) when total is known. */
    private static void copy(InputStream in, OutputStream out, long total, IDownloadCallBack progress) throws IOException {
        byte[] b = new byte[8192];
        long done = 0;
        long lastPercent = -1;
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
            done += n;
            if (progress != null && total > 0 && done * 100 / total != lastPercent) {
                lastPercent = done * 100 / total;
                final long d = done;
                onMain(() -> progress.onProgress(d, total));
            }
        }
    }
}
