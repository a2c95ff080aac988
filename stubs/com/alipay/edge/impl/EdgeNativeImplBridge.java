/*
 * Stand-in for the native security engine's event entry (a native library that can't be had
 * here): plain Java with the engine's static method.
 */
package com.alipay.edge.impl;

import com.alipay.alipaysecuritysdk.scp.bridge.ScpJNIBridge;
import com.alipay.edge.face.EdgeException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EdgeNativeImplBridge {
    /** The events the engine has run, in order. */
    public static final List<Integer> invokedEvents = new CopyOnWriteArrayList<>();

    /**
     * Runs the event; throws while the engine is not initialized.
     */
    public static void scpInvokeEvent(int eventId) throws EdgeException {
        if (!ScpJNIBridge.initialized) {
            throw new EdgeException(ScpJNIBridge.ERR_NOT_INITIALIZED, "engine not initialized");
        }
        invokedEvents.add(eventId);
    }
}
