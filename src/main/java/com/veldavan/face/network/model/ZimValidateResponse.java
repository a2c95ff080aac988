package com.veldavan.face.network.model;

/**
 * The "data" of the verify-device answer.
 */
public class ZimValidateResponse {
    public String retCodeSub;
    public String retMessageSub;

    /**
     * Trims both fields and turns a missing one into "".
     */
    public void fixParams() {
        // Afterwards neither field is null, so callers can compare them without null checks.
        retCodeSub = retCodeSub == null ? "" : retCodeSub.trim();
        retMessageSub = retMessageSub == null ? "" : retMessageSub.trim();
    }
}
