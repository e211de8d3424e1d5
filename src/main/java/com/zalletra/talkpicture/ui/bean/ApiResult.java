/*
 * Generic response holder with a code, a message and a payload of type T; it has no setters, so
 * its fields are only filled by code that writes them directly.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * 通用接口返回：code、message 与 data
 */
public class ApiResult<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
