/*
 * Holds the return code and message of the payment-method reply; it has only getters, so its
 * fields are filled from outside.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * 选择支付方式的返回
 */
public class ResPayBean {
    private String returnCode;
    private String returnMsg;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
