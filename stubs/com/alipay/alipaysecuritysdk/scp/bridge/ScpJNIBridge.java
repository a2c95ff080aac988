/*
 * Stand-in for the native security engine (a native library that can't be had here): plain Java
 * with the engine's static methods, each answer computed from its input.
 */
package com.alipay.alipaysecuritysdk.scp.bridge;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ScpJNIBridge {
    public static final int ERR_NO_CONTEXT = 1;
    public static final int ERR_BAD_CONFIG = 2;
    public static final int ERR_NO_WORK_DIR = 3;
    public static final int ERR_NOT_INITIALIZED = 4;
    public static final int ERR_BAD_PARAMS = 5;

    /** Whether the last initialize succeeded; EdgeNativeImplBridge reads it too. */
    public static volatile boolean initialized;

    /**
     * Returns 0 when the context is set, the config JSON names an existing work folder in
     * "workDirAbsPath" and its "config" is empty or the Base64 of a JSON object, else an error
     * code; a failed initialize leaves the engine uninitialized.
     */
    public static synchronized int scpInitialize(Context context, String id, String config, byte[] extra) {
        initialized = false;
        if (context == null) {
            return ERR_NO_CONTEXT;
        }
        String workDir;
        try {
            JSONObject object = new JSONObject(config);
            workDir = object.optString("workDirAbsPath", "");
            String defaultConfig = object.optString("config", "");
            if (defaultConfig.length() > 0) {
                new JSONObject(new String(Base64.decode(defaultConfig, Base64.NO_WRAP), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return ERR_BAD_CONFIG;
        }
        if (workDir.length() == 0 || !new File(workDir).isDirectory()) {
            return ERR_NO_WORK_DIR;
        }
        initialized = true;
        return 0;
    }

    /**
     * Before a successful initialize: a 4-byte error code. After it: code 0, the body's length and
     * a JSON body whose "result" is the flag; "ret" is 0 when the params are empty or a JSON
     * object, else non-zero with an "err".
     */
    public static byte[] scpSendEvent(String id, String params, byte[] data, int flag) {
        if (!initialized) {
            return ByteBuffer.allocate(4).putInt(ERR_NOT_INITIALIZED).array();
        }
        JSONObject body = new JSONObject();
        try {
            body.put("result", flag);
            boolean valid = params == null || params.length() == 0;
            if (!valid) {
                try {
                    new JSONObject(params);
                    valid = true;
                } catch (Exception e) {
                    valid = false;
                }
            }
            body.put("ret", valid ? 0 : 1);
            if (!valid) {
                body.put("err", ERR_BAD_PARAMS);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + bytes.length).putInt(0).putInt(bytes.length).put(bytes).array();
    }
}
