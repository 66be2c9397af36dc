package com.almerex.android.wifi.database.bean;

/**
 * The service's answer: a ResultCode value and, on success, its payload.
 */
public class Result<T> {

    private int resultCode;

    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public T getData() {
        return data;
    }
}
