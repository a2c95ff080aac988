package com.alipay.edge.face;

/**
 * Thrown by the security engine with its error code.
 */
public class EdgeException extends Exception {
    /**
     * Kept apart from the message so callers can branch on the code without parsing text.
     */
    private final int errorCode;

    public EdgeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
