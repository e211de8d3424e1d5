/*
 * Holds the return code and message of a log upload reply; it has only getters, so its fields are
 * filled from outside.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * 日志文件上传的返回
 */
public class LogBean {
    private String returnCode;
    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
