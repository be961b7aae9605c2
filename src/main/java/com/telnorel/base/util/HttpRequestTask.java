/*
 * Performs an HTTP GET on a new worker thread and delivers the HttpResponseInfo to the handler by
 * posting to the main looper. request() always returns an info object: Succeed with the body for a
 * 200 reply, Failed with the error body for any other code, and Failed with no content when an I/O
 * error stops it.
 */
package com.telnorel.base.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A GET request off the main thread; the handler is called on the main thread. */
public class HttpRequestTask {
    private static final String TAG = HttpRequestTask.class.getSimpleName();
    private final IHttpRequestHandler handler;

    public HttpRequestTask(IHttpRequestHandler handler) {
        this.handler = handler;
    }

    /**
     * Each call starts its own thread, and the handler is called exactly once per call.
     */
    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponseInfo responseInfo = request(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.Callback(responseInfo);
                    }
                });
            }
        }).start();
    }

    private static HttpResponseInfo request(String url) {
        HttpResponseInfo responseInfo = new HttpResponseInfo();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            // getErrorStream can be null when there is no error body; the in != null check then
            // leaves the body empty.
            try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                responseInfo.OutputStream = body.toByteArray();
                responseInfo.Content = new String(responseInfo.OutputStream, StandardCharsets.UTF_8);
            }
            // Set only after the body is read, so a failed read leaves the default Failed.
            responseInfo.Status = ok ? EHttpResponseStatus.Succeed : EHttpResponseStatus.Failed;
        } catch (IOException e) {
            Log.e(TAG, "request failed: " + url + " " + e);
        }
        return responseInfo;
    }
}
