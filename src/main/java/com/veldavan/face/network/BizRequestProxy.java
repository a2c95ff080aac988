/*
 * Posts JSON to the verification server and delivers the answer to an APICallback.
 * zimVerifyDegradeDevice appends the path to the gateway address, serializes params with fastjson
 * and starts a new thread for each call. post does a blocking HTTP POST, turns the outcome into
 * either a parsed body or an error pair, and hands it to a Handler on the main looper, so the
 * callback always runs on the main thread. setGatewayUrl must be called before a request, because
 * the address is read when the request is made.
 */
package com.veldavan.face.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Talks to the verification server at the gateway address that the caller sets. Requests run off
 * the main thread; callbacks run on it.
 */
public class BizRequestProxy {
    public static final String PATH_VERIFY_DEGRADE_DEVICE = "/zim/verifyDegradeDevice";
    /**
     * Used for both the connect and the read timeout, so a stalled server ends in NETWORK_ERROR
     * after 15 s in either phase.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final BizRequestProxy INSTANCE = new BizRequestProxy();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile String mGatewayUrl;

    public static BizRequestProxy getInstance() {
        return INSTANCE;
    }

    /**
     * The server's base address, e.g. "http://127.0.0.1:8080".
     */
    public void setGatewayUrl(String gatewayUrl) {
        mGatewayUrl = gatewayUrl;
    }

    public void zimVerifyDegradeDevice(final Map<String, Object> params, final APICallback<Map<String, Object>> callback) {
        // Read here, before the thread starts. An unset gateway gives
        // "null/zim/verifyDegradeDevice", which fails in new URL and reaches onError as
        // NETWORK_ERROR.
        final String url = mGatewayUrl + PATH_VERIFY_DEGRADE_DEVICE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, JSON.toJSONString(params), callback);
            }
        }, "BizRequestProxy").start();
    }

    private void post(String url, String body, final APICallback<Map<String, Object>> callback) {
        JSONObject response = null;
        String errorInfo = null;
        String detail = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // For status 400 and above the body is on the error stream, which can be null; hence
            // the empty-string fallback below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String answer = in == null ? "" : read(in);
            // Only 200 counts as success. Other codes, such as 204 or 302, become errors like
            // HTTP_204, with the body as detail.
            if (status == HttpURLConnection.HTTP_OK) {
                response = JSON.parseObject(answer);
            } else {
                errorInfo = "HTTP_" + status;
                detail = answer;
            }
        } catch (Exception e) {
            errorInfo = "NETWORK_ERROR";
            // String.valueOf turns a null message into the text "null".
            detail = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final JSONObject finalResponse = response;
        final String finalErrorInfo = errorInfo;
        final String finalDetail = detail;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalErrorInfo == null) {
                    callback.onSuccess(finalResponse);
                } else {
                    // The third argument, retCodeSub, is always null from this path.
                    callback.onError(finalErrorInfo, finalDetail, null);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream that was passed in, whether reading succeeds or
        // fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
