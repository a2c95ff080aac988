/*
 * Robolectric tests that drive ScpFramework end to end through the stored config. Each case writes
 * switches into SharedPreferences, reloads them with ConfigManager, calls init or the event
 * methods, and then checks three things: files in the work folder, reports captured by a recording
 * MdapService, and events recorded by EdgeNativeImplBridge. setUp resets the framework's static
 * flags and the shared ScpConfig, so no case sees another case's state.
 */
package com.alipay.alipaysecuritysdk.modules.scp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.config.ConfigManager;
import com.alipay.alipaysecuritysdk.common.exception.ErrorCode;
import com.alipay.edge.impl.EdgeNativeImplBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScpFrameworkTest {
    /**
     * A single phase, start, with two events whose flag values 7 and 0 reappear in the framework
     * result report.
     */
    private static final String EVENTS = "{\"enabled\":true,\"ratio\":1,\"events\":{\"start\":{\"e1\":7,\"e2\":0}}}";

    private Context context;
    private final List<Map<String, String>> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().context = context;
        // The framework keeps this state in statics, so each case clears the init flags, the entry
        // switch and the event list; otherwise one case's init would carry into the next.
        ScpFramework.initialized.set(false);
        ScpFramework.entryInvoked.set(false);
        ScpFramework.entrySwitch = -1;
        ScpConfig.instance = null;
        EdgeNativeImplBridge.invokedEvents.clear();
        // Captures every report with its code added under "code", so reports(code) can filter
        // them.
        EventReporter.service = (code, data) -> {
            Map<String, String> report = new HashMap<>(data);
            report.put("code", code);
            reports.add(report);
        };
        // Each case starts from an empty switch set and no default config.
        configure("{}", null);
    }

    private void configure(String switches, String defaultConfig) throws Exception {
        // org.json's put with a null value removes the key, so defaultConfig is absent from the
        // stored data when null is passed.
        JSONObject data = new JSONObject().put("switches", new JSONObject(switches)).put("defaultConfig", defaultConfig);
        context.getSharedPreferences(ConfigManager.PREF_CONFIG_DATA, 0).edit()
                .putString(ConfigManager.KEY_CONFIG_DATA, data.toString()).commit();
        // commit writes synchronously, so initConfigData reads the new data right away.
        ConfigManager.initConfigData(context);
    }

    private File file(String name, int size) throws Exception {
        // Writes size zero bytes into a file inside the work folder, which getWorkDir creates when
        // missing.
        File file = new File(StorageUtils.getWorkDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private List<Map<String, String>> reports(String code) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> report : reports) {
            if (code.equals(report.get("code"))) {
                found.add(report);
            }
        }
        return found;
    }

    @Test
    public void initClearsChecksInitializesFiresEntryAndStartEvents() throws Exception {
        File listed = file("a.db", 10);
        File big = file("big.db", 2048);
        File small = file("small.db", 100);
        // The clear list names one existing file and one absent file, the check list names a
        // 2048-byte and a 100-byte file, the storage limit is "1" and the entry switch is "3".
        configure(new JSONObject().put("scp_db_clear_switch", "a.db,gone.db").put("scp_db_check_switch", "big.db,small.db")
                .put("edge_storage_max_limit", "1").put("edge_scp_entry_switch", "3")
                .put(ScpConfig.SWITCH_KEY, EVENTS).toString(), "{\"k\":1}");

        assertEquals(0, ScpFramework.init());

        assertFalse(listed.exists());
        assertFalse(big.exists());
        // Only the 2048-byte file is removed; the 100-byte file stays under limit 1.
        assertTrue(small.exists());
        List<Map<String, String>> monitors = reports(EventCode.UC_STORAGE_CHECK_MONITOR);
        // Exactly one monitor report is expected, and it names the removed big file by its path.
        assertEquals(1, monitors.size());
        assertEquals(big.getPath(), monitors.get(0).get("fileName"));
        // Entry switch 3 has bit zero set, so exactly one entry event is expected.
        assertEquals(List.of(533853635), EdgeNativeImplBridge.invokedEvents);
        assertEquals(1, reports(EventCode.UC_SCP_EVENT_FRAMEWORK_RESULT).size());
        assertTrue(ScpFramework.initialized.get());
    }

    @Test
    public void clearListRunsOncePerSwitchValueAndLargeLimitsDoNotOverflow() throws Exception {
        // init_once "0" lets repeated init calls run again. A limit of 3000000 must keep the
        // 100-byte file and raise no monitor report.
        String switches = new JSONObject().put("edge_scp_framework_init_once", "0").put("scp_db_check_switch", "small.db")
                .put("edge_storage_max_limit", "3000000").toString();
        configure(new JSONObject(switches).put("scp_db_clear_switch", "a.db").toString(), null);
        file("a.db", 10);
        File small = file("small.db", 100);
        ScpFramework.init();
        File again = file("a.db", 10);
        // A second init with the same clear list leaves the recreated a.db in place, so the list
        // is applied once per switch value.
        ScpFramework.init();
        assertTrue(again.exists());
        assertTrue(small.exists());
        assertTrue(reports(EventCode.UC_STORAGE_CHECK_MONITOR).isEmpty());

        // A changed list value makes the clear run again and remove a.db.
        configure(new JSONObject(switches).put("scp_db_clear_switch", "a.db,b.db").toString(), null);
        ScpFramework.init();
        assertFalse(again.exists());
    }

    @Test
    public void initFailuresReturnTheirErrorCodes() throws Exception {
        // With no context, init returns ErrorCode.build(405), which is 10405.
        AppContextHolder.getInstance().context = null;
        assertEquals(ErrorCode.build(405), ScpFramework.init());
        AppContextHolder.getInstance().context = context;

        File workDir = new File(StorageUtils.getWorkDir());
        workDir.delete();
        // A plain file where the work folder should be makes init return ErrorCode.build(306).
        assertTrue(workDir.createNewFile());
        assertEquals(ErrorCode.build(306), ScpFramework.init());
        workDir.delete();

        // A default config that isn't JSON makes init return ErrorCode.build(407), produces an
        // error report with action "initialize", and leaves initialized false.
        configure("{}", "not a json config");
        assertEquals(ErrorCode.build(407), ScpFramework.init());
        assertEquals("initialize", reports(EventCode.UC_SCP_ERROR).get(0).get("action"));
        assertFalse(ScpFramework.initialized.get());
    }

    @Test
    public void initOnceSwitchDecidesWhetherRepeatCallsRunAgain() throws Exception {
        configure(new JSONObject().put(ScpConfig.SWITCH_KEY, EVENTS).toString(), null);
        // Without the init_once switch the second init does nothing, so there is one result
        // report.
        ScpFramework.init();
        ScpFramework.init();
        assertEquals(1, reports(EventCode.UC_SCP_EVENT_FRAMEWORK_RESULT).size());

        configure(new JSONObject().put(ScpConfig.SWITCH_KEY, EVENTS).put("edge_scp_framework_init_once", "false").toString(), null);
        ScpFramework.init();
        ScpFramework.init();
        // With init_once "false" both calls run; their two reports plus the earlier one give
        // three.
        assertEquals(3, reports(EventCode.UC_SCP_EVENT_FRAMEWORK_RESULT).size());
    }

    @Test
    public void entryEventFiresOnlyWithBitZero() throws Exception {
        // Entry switch 2 has bit zero clear, so no event fires, yet entryInvoked is still set.
        configure(new JSONObject().put("edge_scp_entry_switch", "2").toString(), null);
        ScpFramework.init();
        assertTrue(EdgeNativeImplBridge.invokedEvents.isEmpty());
        assertTrue(ScpFramework.entryInvoked.get());
    }

    @Test
    public void startFrameworkReportsEachEventOutcome() throws Exception {
        configure(new JSONObject().put(ScpConfig.SWITCH_KEY, EVENTS).toString(), null);
        ScpFramework.init();
        // Drops init's reports so that only startFramework's result is checked.
        reports.clear();

        ScpFramework.startFramework();

        Map<String, String> report = reports(EventCode.UC_SCP_EVENT_FRAMEWORK_RESULT).get(0);
        // The report carries each event id with its flag value, and the phase as param1.
        assertEquals("7", report.get("e1"));
        assertEquals("0", report.get("e2"));
        assertEquals("start", report.get("param1"));

        configure("{}", "not a json config");
        // Resets initialized so that init runs again, this time with the bad default config.
        ScpFramework.initialized.set(false);
        ScpFramework.init();
        reports.clear();
        ScpFramework.startFramework();
        // After the failed init, e1 is reported as 4 instead of 7.
        assertEquals("4", reports(EventCode.UC_SCP_EVENT_FRAMEWORK_RESULT).get(0).get("e1"));
    }

    @Test
    public void reportAndUpdateDeviceTurnTheReplyIntoACode() throws Exception {
        ScpFramework.init();

        // Empty or valid JSON returns 0; text that isn't JSON returns 5.
        assertEquals(0, ScpFramework.reportDevice("", 1));
        assertEquals(0, ScpFramework.updateDevice("{\"os\":\"android\"}", 1));
        assertEquals(5, ScpFramework.reportDevice("not json", 1));
        assertEquals(5, ScpFramework.updateDevice("not json", 1));

        configure("{}", "not a json config");
        ScpFramework.initialized.set(false);
        ScpFramework.init();
        // Once init has failed, both calls return 4, and the second error report has action
        // "sendEvent".
        assertEquals(4, ScpFramework.reportDevice("", 1));
        assertEquals(4, ScpFramework.updateDevice("", 1));
        assertEquals("sendEvent", reports(EventCode.UC_SCP_ERROR).get(1).get("action"));
    }
}
