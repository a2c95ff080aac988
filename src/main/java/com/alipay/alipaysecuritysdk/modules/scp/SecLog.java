/*
 * Thin wrapper over android.util.Log at error level; the tag-and-throwable form logs an empty
 * message together with the stack trace.
 */
package com.alipay.alipaysecuritysdk.modules.scp;

import android.util.Log;

/**
 * The security module's log, written to android.util.Log.
 */
public class SecLog {
    public static final SecLog logger = new SecLog();

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void e(String tag, Throwable th) {
        Log.e(tag, "", th);
    }

    public void e(String tag, String msg, Throwable th) {
        Log.e(tag, msg, th);
    }
}
