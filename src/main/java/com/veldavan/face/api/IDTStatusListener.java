package com.veldavan.face.api;

/**
 * Hears the status codes that the face screens report, e.g. Z1008 when the user exits.
 */
public interface IDTStatusListener {
    /**
     * Gets each status that ToygerPresenter.reportStatus receives, after it has been logged.
     */
    void onStatus(String code, String msg);
}
