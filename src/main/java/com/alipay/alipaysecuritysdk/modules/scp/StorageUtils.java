package com.alipay.alipaysecuritysdk.modules.scp;

import android.content.Context;
import android.util.Base64;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class StorageUtils {
    private static final String WORK_DIR_NAME = "scp";

    /**
     * The module's work folder under the context's files folder, created when missing. Returns
     * null without a context or when the folder can't be made.
     */
    public static String getWorkDir() {
        Context context = AppContextHolder.getInstance().context;
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), WORK_DIR_NAME);
        // isDirectory is checked first because mkdirs returns false for an existing folder. A
        // plain file with this name also gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    public static boolean isBlank(String str) {
        // Whitespace-only text counts as blank, so " " is blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String getDefaultConfig() {
        return GlobalConfig.getDefaultConfig();
    }

    /**
     * Base64 of the config's UTF-8 bytes, the form the engine takes; "" for no config.
     */
    public static String encodeConfig(String config) {
        if (config == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line. For example, "{}" encodes as "e30=".
        return Base64.encodeToString(config.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
