/*
 * Starts a native SCP framework and exchanges events with it through ScpJNIBridge. init reads
 * global switches and prunes listed database files in the work directory. It then builds a JSON
 * parameter object and calls the native initializer. On success it may fire one native entry
 * event, starts the shared ScpConfig and runs startFramework, which sends each configured start
 * event and reports the results. reportDevice and updateDevice each send one fixed event and map
 * its JSON body to an int status, and sendEvent is the common path that turns native reply bytes
 * into an ScpEventResult.
 */
package com.alipay.alipaysecuritysdk.modules.scp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.alipaysecuritysdk.common.config.ConfigManager;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.exception.ErrorCode;
import com.alipay.alipaysecuritysdk.scp.bridge.ScpJNIBridge;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeImplBridge;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ScpFramework {
    /**
     * Set to true only at the end of a complete init while the init-once switch is on. After that,
     * later init calls return 0 without doing any work.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set once the entry-event step finishes without an EdgeException. It is not set when native
     * initialization fails or when that step throws.
     */
    public static AtomicBoolean entryInvoked = new AtomicBoolean(false);
    /**
     * A value of -1 means the entry switch has not been read yet. init then loads
     * edge_scp_entry_switch, default 0, the first time it needs it and keeps the value across
     * calls.
     */
    public static volatile int entrySwitch = -1;

    /**
     * Synchronized on the class, so concurrent init calls run one after another. Nonzero results
     * come from ErrorCode.build for a missing context (405), a blank work directory (306) or a
     * failed native init (407). Every other path, including a caught Throwable, returns 0.
     */
    public static synchronized int init() {
        // The master switch defaults to true. When it is off, init touches nothing and reports
        // success.
        if (!GlobalConfig.getGlobalSwitchBoolean("edge_scp_framework_init", true)) {
            return 0;
        }
        String frameworkId = "cd3bc28964e3217f";
        boolean initOnce = GlobalConfig.getGlobalSwitchBoolean("edge_scp_framework_init_once", true);
        // With init-once off, every call repeats the whole sequence, including file pruning and
        // native initialization.
        if (initOnce && initialized.get()) {
            return 0;
        }
        try {
            Context context = AppContextHolder.getInstance().context;
            if (context == null) {
                return ErrorCode.build(405);
            }
            String workDir = StorageUtils.getWorkDir();
            if (StorageUtils.isBlank(workDir)) {
                return ErrorCode.build(306);
            }
            // Failures while pruning files are only logged, so initialization still goes on.
            try {
                // Delete the listed db files once per distinct switch value
                String clearSwitch = GlobalConfig.getGlobalSwitch("scp_db_clear_switch");
                if (StorageUtils.isNotBlank(clearSwitch)) {
                    // The empty default means the first non-blank switch value always differs from
                    // the stored one and triggers deletion.
                    String cleared = "";
                    try {
                        cleared = context.getSharedPreferences("PREF_DB_CLEAR_DATA", Context.MODE_PRIVATE)
                                .getString("KEY_DB_CLEARED", "");
                    } catch (Exception e) {
                        SecLog.logger.e("SEC_SDK-store", e);
                    }
                    // Example: after "a.db,b.db" has been handled and stored, a later call with
                    // the same value skips deletion, while "a.db,c.db" deletes both of its files
                    // again.
                    if (!StorageUtils.isEqual(clearSwitch, cleared)) {
                        String[] names = clearSwitch.split(",");
                        if (names != null) {
                            for (String name : names) {
                                String path = workDir + File.separator + name;
                                if (StorageUtils.isBlank(path) ? false : new File(path).exists()) {
                                    new File(path).delete();
                                }
                            }
                            // The switch value is stored only after the deletions have been
                            // attempted. The results of delete are not checked, so a failed delete
                            // still marks the value as handled.
                            try {
                                SharedPreferences.Editor editor = context.getSharedPreferences("PREF_DB_CLEAR_DATA",
                                        Context.MODE_PRIVATE).edit();
                                if (editor != null) {
                                    editor.putString("KEY_DB_CLEARED", clearSwitch);
                                    editor.apply();
                                }
                            } catch (Exception e) {
                                SecLog.logger.e("SEC_SDK-store", e);
                            }
                        }
                    }
                }
                // Delete listed db files that exceed the size limit (in KB)
                String checkSwitch = GlobalConfig.getGlobalSwitch("scp_db_check_switch");
                // The limit is in KB. The default of 204800 means 204800 * 1024 = 209715200 bytes.
                // The product is computed in long, so large limits do not overflow.
                int maxLimit = GlobalConfig.getGlobalSwitchInt("edge_storage_max_limit", 204800);
                if (StorageUtils.isNotBlank(checkSwitch)) {
                    String[] names = checkSwitch.split(",");
                    // A limit of zero or less turns off the size check completely.
                    if (names != null && maxLimit > 0) {
                        for (String name : names) {
                            String path = workDir + File.separator + name;
                            File file = new File(path);
                            long fileSize;
                            // A missing file counts as 0 bytes, so it is never deleted or
                            // reported.
                            if (file.exists()) {
                                fileSize = file.length();
                            } else {
                                fileSize = 0L;
                            }
                            if (fileSize > maxLimit * 1024L) {
                                new File(path).delete();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("fileName", path);
                                map.put("fileSize", "" + fileSize);
                                // Each oversized file that is deleted is reported with its full
                                // path and its size in bytes.
                                EventReporter.reportMonitor(EventCode.UC_STORAGE_CHECK_MONITOR, true, map);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                SecLog.logger.e("SEC_SDK-scp", "delete db file failed", e);
            }
            // Config data is loaded before the native init parameters are built and before the
            // native framework starts.
            ConfigManager.initConfigData(context);
            JSONObject initParams = new JSONObject();
            initParams.put("env", 0);
            initParams.put("workDirAbsPath", workDir);
            initParams.put("config", StorageUtils.encodeConfig(StorageUtils.getDefaultConfig()));
            // The raw switch string is passed as it is; org.json drops the key when the value is
            // null.
            initParams.put("asyncInit", GlobalConfig.getGlobalSwitch("scp_async_init_switch"));
            // The type key is added only when the timer switch is exactly "1".
            if ("1".equals(GlobalConfig.getGlobalSwitch("edge_scp_framework_timer"))) {
                initParams.put("type", 3);
            }
            if ("1".equals(GlobalConfig.getGlobalSwitch("edge_scp_framework_multi_worker"))) {
                frameworkId = "3d10337bc6938740";
            }
            // frameworkId is the default id unless the multi-worker switch replaced it. It is also
            // used as the error tag on both failure paths.
            int result = ScpJNIBridge.scpInitialize(context, frameworkId, initParams.toString(), null);
            // On failure, init returns before the entry event, ScpConfig and the start events run.
            // initialized stays false, so the next call tries again.
            if (result != 0) {
                EventReporter.reportError("initialize", frameworkId, String.valueOf(result));
                return ErrorCode.build(407);
            }
            try {
                int entryValue;
                if (entryInvoked.get()) {
                    entryValue = entrySwitch;
                } else {
                    if (entrySwitch < 0) {
                        entrySwitch = GlobalConfig.getGlobalSwitchInt("edge_scp_entry_switch", 0);
                    }
                    entryValue = entrySwitch;
                }
                // Only the lowest bit decides. For example, 3 fires the event and 2 does not, and
                // a zero or negative value never fires it.
                if (entryValue > 0 && (entryValue & 1) > 0) {
                    EdgeNativeImplBridge.scpInvokeEvent(533853635);
                }
                // An EdgeException skips this line, so later calls still go through the uncached
                // branch.
                entryInvoked.set(true);
            } catch (EdgeException e) {
                EventReporter.reportError("invokeEvent", String.valueOf(533853635), String.valueOf(e.getErrorCode()));
            }
            // The ScpConfig singleton is created lazily under its class lock. startFramework uses
            // the same pattern, so both always share one instance.
            ScpConfig scpConfig;
            synchronized (ScpConfig.class) {
                if (ScpConfig.instance == null) {
                    ScpConfig.instance = new ScpConfig();
                }
                scpConfig = ScpConfig.instance;
            }
            // ScpConfig is started first, then this class's startFramework reads its settings to
            // send the start events.
            scpConfig.startFramework();
            startFramework();
            // Because this runs last, a Throwable anywhere above leaves initialized false.
            if (initOnce) {
                initialized.set(true);
            }
        } catch (Throwable th) {
            // Any unexpected failure is reported and logged here, and init still falls through to
            // return 0.
            EventReporter.reportError("initialize", frameworkId, th.getMessage());
            SecLog.logger.e("SEC_SDK-scp", "scp framework initialize exception: " + th.getMessage());
        }
        return 0;
    }

    /**
     * Sends each event in the settings' "start" map, using the map value as its flag, and collects
     * one result string per event id. The string is "-1" for a null reply, the code for a nonzero
     * code, the body's integer "result" on success, or the exception message if reading the body
     * fails.
     */
    public static void startFramework() {
        ScpConfig scpConfig;
        synchronized (ScpConfig.class) {
            if (ScpConfig.instance == null) {
                ScpConfig.instance = new ScpConfig();
            }
            scpConfig = ScpConfig.instance;
        }
        ScpConfig.Settings settings = scpConfig.settings;
        // If settings are disabled or there is no "start" map, nothing is sent and nothing is
        // reported.
        if (settings.enabled) {
            Map<String, Map<String, Integer>> eventSwitches = settings.eventSwitches;
            Map<String, Integer> startEvents;
            if (eventSwitches != null) {
                startEvents = eventSwitches.get("start");
            } else {
                startEvents = null;
            }
            if (startEvents != null) {
                Map<String, String> results = new HashMap<>();
                for (Map.Entry<String, Integer> entry : startEvents.entrySet()) {
                    ScpEventResult result = sendEvent(entry.getKey(), "", null, entry.getValue());
                    if (result == null) {
                        SecLog.logger.e("SEC_SDK-scp",
                                "scp framework start " + entry.getKey() + " error: invalid result");
                        results.put(entry.getKey(), String.valueOf(-1));
                    } else if (result.code != 0) {
                        SecLog.logger.e("SEC_SDK-scp",
                                "scp framework start " + entry.getKey() + " error: " + result.code);
                        results.put(entry.getKey(), String.valueOf(result.code));
                    } else {
                        try {
                            // A null or malformed body, or one without an integer "result",
                            // throws. The catch below stores the exception message for that event
                            // instead.
                            JSONObject body = new JSONObject(result.body);
                            results.put(entry.getKey(), String.valueOf(body.getInt("result")));
                        } catch (Exception e) {
                            results.put(entry.getKey(), e.getMessage());
                        }
                    }
                }
                // Reporting is sampled with settings.ratio and runs under the EventReporter class
                // lock. Any Throwable is swallowed, so a reporting failure never breaks startup.
                synchronized (EventReporter.class) {
                    try {
                        EventReporter.reportPerformance(EventCode.UC_SCP_EVENT_FRAMEWORK_RESULT, settings.ratio, results, "start", "", "");
                    } catch (Throwable th) {
                    }
                }
            }
        }
    }

    /**
     * The status is -1 for a null reply or a body without "ret", the native code when it is
     * nonzero, and 0 when "ret" is 0. Otherwise it is the body's "err" value, for example 12 for
     * {"ret":1,"err":12}. Any exception, including a missing "err", gives -2.
     */
    public static int reportDevice(String params, int flag) {
        String eventId = "2be0eda17cce5eda";
        try {
            ScpEventResult result = sendEvent(eventId, params, null, flag);
            if (result == null) {
                return -1;
            }
            if (result.code != 0) {
                EventReporter.reportError("sendEvent", eventId, String.valueOf(result.code));
                SecLog.logger.e("SEC_SDK-scp", "device update error: " + result.code);
                return result.code;
            }
            JSONObject body = new JSONObject(result.body);
            if (!body.has("ret")) {
                SecLog.logger.e("SEC_SDK-scp", "device update error, found no result in properties");
                return -1;
            }
            int ret = body.getInt("ret");
            if (ret == 0) {
                return ret;
            }
            return body.getInt("err");
        } catch (Exception e) {
            EventReporter.reportError("sendEvent", eventId, "device update exception: " + e.getMessage());
            SecLog.logger.e("SEC_SDK-scp", "device update exception", e);
            return -2;
        }
    }

    /**
     * Uses the same status mapping as reportDevice with a different fixed event id, and it shares
     * the same log and error messages.
     */
    public static int updateDevice(String params, int flag) {
        String eventId = "b6afb4e6eabe87db";
        try {
            ScpEventResult result = sendEvent(eventId, params, null, flag);
            if (result == null) {
                return -1;
            }
            if (result.code != 0) {
                EventReporter.reportError("sendEvent", eventId, String.valueOf(result.code));
                SecLog.logger.e("SEC_SDK-scp", "device update error: " + result.code);
                return result.code;
            }
            JSONObject body = new JSONObject(result.body);
            if (!body.has("ret")) {
                SecLog.logger.e("SEC_SDK-scp", "device update error, found no result in properties");
                return -1;
            }
            int ret = body.getInt("ret");
            if (ret == 0) {
                return ret;
            }
            return body.getInt("err");
        } catch (Exception e) {
            EventReporter.reportError("sendEvent", eventId, "device update exception: " + e.getMessage());
            SecLog.logger.e("SEC_SDK-scp", "device update exception", e);
            return -2;
        }
    }

    // Reply layout: int code, int body length, body string, then any remaining bytes as data
    public static ScpEventResult sendEvent(String eventId, String params, byte[] data, int flag) {
        byte[] reply = ScpJNIBridge.scpSendEvent(eventId, params, null, flag);
        // A reply shorter than 4 bytes cannot hold the code, so null is returned; the callers here
        // treat that as -1.
        if (reply == null || 4 > reply.length) {
            EventReporter.reportError("sendEvent", eventId, "invalid result");
            SecLog.logger.e("SEC_SDK-scp", "send event protocol[" + eventId + "], invalid result");
            return null;
        }
        ScpEventResult result = new ScpEventResult();
        // This reads in big-endian order, the ByteBuffer default.
        ByteBuffer buffer = ByteBuffer.wrap(reply, 0, 4);
        result.code = buffer.getInt();
        // The body and data are parsed only when the code is 0 and there are more than 8 bytes. An
        // 8-byte reply with code 0 leaves both unset.
        if (result.code == 0 && reply.length > 8) {
            buffer = ByteBuffer.wrap(reply, 4, 4);
            int bodyLength = buffer.getInt();
            // The body is set only when a positive length fits inside the reply. It is decoded
            // with the platform default charset.
            if (bodyLength > 0 && bodyLength + 8 <= reply.length) {
                result.body = new String(reply, 8, bodyLength);
            }
            // Example: a length of 10 is read, then 22 total bytes give body bytes 8..17 and 4
            // data bytes, 18..21. A negative length takes no data.
            if (bodyLength >= 0 && 8 + bodyLength < reply.length) {
                // With a body length of 0, every byte after the 8-byte header becomes data. For
                // example, a 12-byte reply yields 4 data bytes.
                int length = (reply.length - bodyLength) - 8;
                result.data = new byte[length];
                System.arraycopy(reply, 8 + bodyLength, result.data, 0, length);
            }
        }
        return result;
    }
}
