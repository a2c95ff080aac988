package com.veldavan.face.network;

/**
 * Called back on the main thread with the server's answer.
 */
public interface APICallback<T> {
    void onSuccess(T response);

    /**
     * BizRequestProxy always passes null for retCodeSub.
     */
    void onError(String errorInfo, String detail, String retCodeSub);
}
