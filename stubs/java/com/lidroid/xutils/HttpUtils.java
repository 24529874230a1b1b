// Stand-in for the HTTP helper (HttpUtils) of the outside library under com.lidroid.xutils, written from this app's calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程用HttpURLConnection发请求/下载文件, 回调都在主线程执行 (先onStart)
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mConnTimeout = 15000;
    private int mSoTimeout = 15000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        mConnTimeout = connTimeout;
    }

    public void configTimeout(int timeout) {
        mConnTimeout = timeout;
    }

    public void configSoTimeout(int timeout) {
        mSoTimeout = timeout;
    }

    /**
     * 发送请求, 有文件时用multipart/form-data, 否则用form-urlencoded (UTF-8), 结果是响应的文本
     */
    public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, RequestCallBack<String> callBack) {
        execute(callBack, () -> {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            writeBody(conn, params);
            checkStatus(conn);
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        });
        return new HttpHandler<String>();
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /**
     * 把响应写到target文件, autoResume时从已有的长度接着下载; 文件名总是target (autoRename不改名)
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
            boolean autoRename, final RequestCallBack<File> callBack) {
        execute(callBack, () -> {
            File file = new File(target);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long start = autoResume && file.exists() ? file.length() : 0;
            HttpURLConnection conn = open(url);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
                if (conn.getResponseCode() == 416) {
                    return file; // 文件已经完整
                }
            }
            checkStatus(conn);
            if (conn.getResponseCode() != 206) {
                start = 0;
            }
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : start + length;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, start > 0);
            try {
                byte[] buf = new byte[8192];
                long current = start;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    final long loaded = current;
                    mHandler.post(() -> callBack.onLoading(total, loaded, false));
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        });
        return new HttpHandler<File>();
    }

    private <T> void execute(final RequestCallBack<T> callBack, final Callable<T> work) {
        mHandler.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                final T result = work.call();
                mHandler.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
            } catch (Exception e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e
                        : new HttpException(e.toString(), e);
                mHandler.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(mConnTimeout);
        conn.setReadTimeout(mSoTimeout);
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
        }
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        boolean multipart = false;
        for (Map.Entry<String, Object> param : params.getBodyParams()) {
            multipart |= param.getValue() instanceof File;
        }
        if (!multipart) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> param : params.getBodyParams()) {
                Object value = param.getValue();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(sb.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = "----YzBoundary" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, Object> param : params.getBodyParams()) {
            Object value = param.getValue();
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(param.getKey()).append('"');
            if (value instanceof File) {
                String name = ((File) value).getName();
                String type = URLConnection.guessContentTypeFromName(name);
                head.append("; filename=\"").append(name).append("\"\r\nContent-Type: ")
                        .append(type == null ? "application/octet-stream" : type);
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            if (value instanceof File) {
                Files.copy(((File) value).toPath(), out);
            } else if (value != null) {
                out.write(value.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
