/*
 * Common response wrapper whose fields have no setters and are filled by Gson reflection from the
 * returnCode, returnMsg and data keys.
 */
package com.zalletra.library.modle;

/**
 * 服务端返回的公共结构：returnCode为"0"表示成功
 */
public class ResponseData<T> {
    private String returnCode;
    private String returnMsg;
    private T data;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public T getData() {
        return data;
    }
}
