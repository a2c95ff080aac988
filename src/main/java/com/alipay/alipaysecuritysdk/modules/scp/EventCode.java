/*
 * Report code strings passed as the first argument of MdapService.report; the tests pick out
 * captured reports by these values.
 */
package com.alipay.alipaysecuritysdk.modules.scp;

/**
 * Report codes handed to the MdapService.
 */
public class EventCode {
    public static final String UC_STORAGE_CHECK_MONITOR = "UC_STORAGE_CHECK_MONITOR";
    public static final String UC_SCP_EVENT_FRAMEWORK_RESULT = "UC_SCP_EVENT_FRAMEWORK_RESULT";
    public static final String UC_SCP_ERROR = "UC_SCP_ERROR";
}
