/*
 * Turns the framework's event switch from GlobalConfig into a Settings object and publishes it in
 * one assignment. startFramework reads the switch text, walks each phase under "events" and copies
 * that phase's id-to-integer flags, then reads ratio and enabled. Any parse error is logged
 * through SecLog and falls back to a fresh, all-off Settings. Because settings is swapped whole, a
 * reader sees the values of a single parse, never a mix of old and new.
 */
package com.alipay.alipaysecuritysdk.modules.scp;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The framework's event settings, read from the global switch edge_scp_framework_config, e.g.
 * {"enabled":true,"ratio":1,"events":{"start":{"eventId":1}}}. A new ScpConfig's settings are off.
 */
public class ScpConfig {
    public static final String SWITCH_KEY = "edge_scp_framework_config";

    /**
     * Shared instance; the tests reset it to null before each case.
     */
    public static ScpConfig instance;

    public volatile Settings settings = new Settings();

    public static class Settings {
        public boolean enabled;
        /** Phase ("start") to event id to flag value. */
        public Map<String, Map<String, Integer>> eventSwitches;
        public double ratio;
    }

    /**
     * Reads the settings from the switch; a missing or unreadable switch turns them off.
     */
    public void startFramework() {
        Settings parsed = new Settings();
        String json = GlobalConfig.getGlobalSwitch(SWITCH_KEY);
        if (StorageUtils.isNotBlank(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Map<String, Map<String, Integer>> eventSwitches = new HashMap<>();
                JSONObject events = object.optJSONObject("events");
                // With no "events" object the iterator stays null, the loop is skipped and
                // eventSwitches ends up as an empty map rather than null.
                Iterator<String> phases = events == null ? null : events.keys();
                while (phases != null && phases.hasNext()) {
                    String phase = phases.next();
                    // getJSONObject and getInt throw when a phase is not an object or a flag is
                    // not an integer, so one bad entry turns off the whole settings object.
                    JSONObject ids = events.getJSONObject(phase);
                    Map<String, Integer> flags = new HashMap<>();
                    Iterator<String> keys = ids.keys();
                    while (keys.hasNext()) {
                        String id = keys.next();
                        flags.put(id, ids.getInt(id));
                    }
                    eventSwitches.put(phase, flags);
                }
                parsed.eventSwitches = eventSwitches;
                // A missing ratio becomes 0, and a missing enabled becomes false.
                parsed.ratio = object.optDouble("ratio", 0);
                parsed.enabled = object.optBoolean("enabled", false);
            } catch (Exception e) {
                SecLog.logger.e("SEC_SDK-scp", "invalid scp framework config", e);
                parsed = new Settings();
            }
        }
        settings = parsed;
    }
}
