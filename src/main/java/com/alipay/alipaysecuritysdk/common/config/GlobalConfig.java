package com.alipay.alipaysecuritysdk.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The switches and the default config that ConfigManager loaded. Switch values are strings.
 */
public class GlobalConfig {
    private static volatile Map<String, String> switches = new HashMap<>();
    private static volatile String defaultConfig;

    /**
     * Package-private so that only ConfigManager loads data. The map is swapped as a whole, so a
     * reader sees either the old switches or the new ones.
     */
    static void load(Map<String, String> newSwitches, String newDefaultConfig) {
        switches = newSwitches;
        defaultConfig = newDefaultConfig;
    }

    public static String getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Returns null when the switch is absent.
     */
    public static String getGlobalSwitch(String key) {
        return switches.get(key);
    }

    /**
     * "1" and "true" are on, any other value is off; def when absent.
     */
    public static boolean getGlobalSwitchBoolean(String key, boolean def) {
        String value = getGlobalSwitch(key);
        if (value == null) {
            return def;
        }
        // Surrounding spaces are ignored and "TRUE" counts, but "yes" or "on" is off.
        return "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
    }

    /**
     * Returns def when the switch is absent or not a number.
     */
    public static int getGlobalSwitchInt(String key, int def) {
        String value = getGlobalSwitch(key);
        if (value == null) {
            return def;
        }
        try {
            // " 7 " parses as 7; "1.5" or "" falls back to def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
