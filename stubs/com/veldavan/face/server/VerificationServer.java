/*
 * Replacement for the verification server that BizRequestProxy talks to (the real one can't be had
 * here): a small in-process HTTP server on 127.0.0.1, on a free port. It serves the authorization
 * page, which marks a zimId as authorized, and the verify-device call.
 */
package com.veldavan.face.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veldavan.face.network.BizRequestProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VerificationServer {
    public static final String PATH_AUTHORIZE = "/authorize";

    private final HttpServer mServer;
    private final Set<String> mAuthorized = ConcurrentHashMap.newKeySet();

    private VerificationServer(HttpServer server) {
        mServer = server;
    }

    public static VerificationServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final VerificationServer verificationServer = new VerificationServer(server);
        server.createContext(PATH_AUTHORIZE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                verificationServer.authorize(exchange);
            }
        });
        server.createContext(BizRequestProxy.PATH_VERIFY_DEGRADE_DEVICE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                verificationServer.verifyDevice(exchange);
            }
        });
        server.start();
        return verificationServer;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public String getAuthPageUrl(String zimId) throws IOException {
        return getBaseUrl() + PATH_AUTHORIZE + "?zimId=" + URLEncoder.encode(zimId, "UTF-8");
    }

    public void stop() {
        mServer.stop(0);
    }

    private void authorize(HttpExchange exchange) throws IOException {
        String zimId = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("zimId=")) {
                zimId = URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        if (zimId == null || zimId.isEmpty()) {
            send(exchange, 400, "text/plain", "zimId is missing");
            return;
        }
        mAuthorized.add(zimId);
        send(exchange, 200, "text/html", "<html><body><p>Authorized. Return to the app.</p></body></html>");
    }

    private void verifyDevice(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only");
            return;
        }
        JSONObject request;
        try (InputStream in = exchange.getRequestBody()) {
            request = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            request = null;
        }
        String zimId = request == null ? null : request.getString("zimId");
        JSONObject answer = new JSONObject();
        if (zimId == null || zimId.isEmpty()) {
            answer.put("retCode", "INVALID_PARAM");
            answer.put("retMessage", "zimId is missing");
        } else {
            String deviceToken = request.getString("deviceToken");
            JSONObject data = new JSONObject();
            if (!mAuthorized.contains(zimId)) {
                data.put("retCodeSub", "Z5121");
                data.put("retMessageSub", "authorization not completed");
            } else if (deviceToken == null || deviceToken.isEmpty()) {
                data.put("retCodeSub", "Z5122");
                data.put("retMessageSub", "device token missing");
            } else {
                data.put("retCodeSub", "Z5120");
                data.put("retMessageSub", "device verified");
            }
            answer.put("retCode", "OK");
            answer.put("data", data.toJSONString());
        }
        send(exchange, 200, "application/json", answer.toJSONString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
