package com.alipay.alipaysecuritysdk.common.exception;

/**
 * The module's error codes are 10000 plus the failure reason, so they are never 0.
 */
public class ErrorCode {
    private static final int BASE = 10000;

    /**
     * For example, reason 405 gives 10405.
     */
    public static int build(int reason) {
        return BASE + reason;
    }
}
