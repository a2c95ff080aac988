package com.alipay.alipaysecuritysdk.common.config;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.scp.SecLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads the config data that the host app stored: one JSON string under KEY_CONFIG_DATA in the
 * SharedPreferences file PREF_CONFIG_DATA, of the form
 * {"switches":{"name":"value",...},"defaultConfig":...}.
 */
public class ConfigManager {
    public static final String PREF_CONFIG_DATA = "PREF_CONFIG_DATA";
    public static final String KEY_CONFIG_DATA = "KEY_CONFIG_DATA";

    /**
     * Missing or unreadable data leaves no switches and no default config.
     */
    public static synchronized void initConfigData(Context context) {
        Map<String, String> switches = new HashMap<>();
        String defaultConfig = null;
        try {
            // Mode 0 is MODE_PRIVATE. The "" default makes a missing entry skip parsing.
            String stored = context.getSharedPreferences(PREF_CONFIG_DATA, 0).getString(KEY_CONFIG_DATA, "");
            if (stored.length() > 0) {
                JSONObject data = new JSONObject(stored);
                JSONObject switchObject = data.optJSONObject("switches");
                if (switchObject != null) {
                    Iterator<String> keys = switchObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // String.valueOf turns JSON numbers and booleans into text, so 1 becomes
                        // "1" and true becomes "true", the forms GlobalConfig's parsers accept.
                        switches.put(key, String.valueOf(switchObject.get(key)));
                    }
                }
                Object config = data.opt("defaultConfig");
                // An object here becomes its JSON text; an absent key stays null.
                defaultConfig = config == null ? null : config.toString();
            }
        } catch (Exception e) {
            SecLog.logger.e("SEC_SDK-config", "load config data failed", e);
        }
        // Runs after a parse failure too, so switches read before the failure are kept and the
        // earlier data is replaced.
        GlobalConfig.load(switches, defaultConfig);
    }
}
