/*
 * Singleton that logs each status and then forwards it to the one registered listener.
 */
package com.veldavan.face;

import com.veldavan.face.api.IDTStatusListener;
import com.veldavan.face.log.RecordService;

/**
 * Hands the face screens' status to the caller's listener.
 */
public class ToygerPresenter {
    private static final ToygerPresenter INSTANCE = new ToygerPresenter();

    private IDTStatusListener mStatusListener;

    public static ToygerPresenter getInstance() {
        return INSTANCE;
    }

    /**
     * A later call replaces the listener, and null stops forwarding.
     */
    public void setStatusListener(IDTStatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public void reportStatus(String code, String msg) {
        // Logs at priority 2 (Log.VERBOSE) before forwarding, so the status is recorded even when
        // no listener is set.
        RecordService.getInstance().recordEvent(2, "ToygerPresenter", "status", code, "msg", msg);
        if (mStatusListener != null) {
            mStatusListener.onStatus(code, msg);
        }
    }
}
