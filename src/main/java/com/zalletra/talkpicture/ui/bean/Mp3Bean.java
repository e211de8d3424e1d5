/*
 * Holds an upload reply's return code and message, plus a nested data block with the mp3 field.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * 录音上传的返回，data.mp3 为文件地址
 */
public class Mp3Bean {
    private String returnCode;
    private String returnMsg;
    private DataBean data;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * getData() is null when the reply carried no data object, so check it before calling getMp3.
     */
    public static class DataBean {
        private String mp3;

        public String getMp3() {
            return mp3;
        }
    }
}
