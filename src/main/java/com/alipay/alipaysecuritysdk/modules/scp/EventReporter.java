package com.alipay.alipaysecuritysdk.modules.scp;

import com.alipay.alipaysecuritysdk.api.service.MdapService;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Builds the module's reports and hands them to the MdapService that the host app set; without
 * one, reports are dropped.
 */
public class EventReporter {
    /**
     * Read once per send, so clearing it mid-report can't cause a null call.
     */
    public static volatile MdapService service;

    private static final Random RANDOM = new Random();

    public static void reportError(String action, String id, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        data.put("id", id);
        data.put("msg", msg);
        send(EventCode.UC_SCP_ERROR, data);
    }

    public static void reportMonitor(String code, boolean abnormal, Map<String, String> map) {
        // Copies the caller's map, so the added key never changes it; a null map throws.
        Map<String, String> data = new HashMap<>(map);
        data.put("abnormal", String.valueOf(abnormal));
        send(code, data);
    }

    /**
     * Reports with probability ratio: always at 1 or more, never at 0 or less.
     */
    public static void reportPerformance(String code, double ratio, Map<String, String> map,
                                         String param1, String param2, String param3) {
        // For example, ratio 0.25 reports when nextDouble falls in [0, 0.25), about one call in
        // four.
        if (ratio <= 0 || (ratio < 1 && RANDOM.nextDouble() >= ratio)) {
            return;
        }
        Map<String, String> data = new HashMap<>(map);
        data.put("param1", param1);
        data.put("param2", param2);
        data.put("param3", param3);
        send(code, data);
    }

    private static void send(String code, Map<String, String> data) {
        MdapService current = service;
        if (current != null) {
            current.report(code, data);
        }
    }
}
