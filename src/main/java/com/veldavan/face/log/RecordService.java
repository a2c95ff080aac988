/*
 * Singleton that formats key/value event records and exceptions for android.util.Log.
 */
package com.veldavan.face.log;

import android.util.Log;

/**
 * Records the face code's events to android.util.Log.
 */
public class RecordService {
    private static final String TAG = "RecordService";
    private static final RecordService INSTANCE = new RecordService();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the key/value pairs as "key=value" at the given android.util.Log priority.
     */
    public void recordEvent(int level, String tag, String... keysAndValues) {
        StringBuilder builder = new StringBuilder();
        // Steps by two over alternating keys and values; an odd trailing key is written bare. For
        // example, ("a", "1", "b") gives "a=1, b".
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(keysAndValues[i]);
            if (i + 1 < keysAndValues.length) {
                builder.append('=').append(keysAndValues[i + 1]);
            }
        }
        // level must be an android.util.Log priority, such as 2 for VERBOSE or 6 for ERROR.
        Log.println(level, tag, builder.toString());
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
