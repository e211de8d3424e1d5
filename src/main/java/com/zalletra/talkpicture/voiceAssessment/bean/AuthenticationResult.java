/*
 * Holds the voice-assessment auth reply: return code, message and a data block with warrant_id and
 * expire_at, all as Strings.
 */
package com.zalletra.talkpicture.voiceAssessment.bean;

/**
 * 语音评测鉴权结果：returnCode "0" 时 data 带 warrant_id 与过期时间
 */
public class AuthenticationResult {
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
     * getData() is null when the reply had no data, so check it before reading warrant_id or
     * expire_at.
     */
    public static class DataBean {
        private String warrant_id;
        private String expire_at;

        public String getWarrant_id() {
            return warrant_id;
        }

        public String getExpire_at() {
            return expire_at;
        }
    }
}
