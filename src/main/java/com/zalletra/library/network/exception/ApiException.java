/*
 * Unchecked exception carrying the server's code and a user-facing message. The message is also
 * passed to super as the exception message.
 */
package com.zalletra.library.network.exception;

/**
 * 服务端返回的业务错误（returnCode不为"0"）
 */
public class ApiException extends RuntimeException {
    private String code;
    private String displayMessage;

    public ApiException(String code, String displayMessage) {
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
