package com.alipay.alipaysecuritysdk.modules.scp;

/**
 * The engine's reply to an event: its code, the body string and any bytes after the body.
 */
public class ScpEventResult {
    /**
     * A new result holds 0, null and null until it is filled.
     */
    public int code;
    public String body;
    public byte[] data;
}
