package com.alipay.alipaysecuritysdk.modules.scp;

import android.content.Context;

/**
 * Holds the app context that the host app sets before it calls ScpFramework.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    /**
     * Volatile so a context set on one thread is seen on others. With null,
     * StorageUtils.getWorkDir returns null.
     */
    public volatile Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }
}
