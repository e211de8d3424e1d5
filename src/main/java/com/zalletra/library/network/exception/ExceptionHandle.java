/*
 * Maps any throwable from a request to a ResponeThrowable that holds one of the numeric codes
 * below and a Chinese message for display. ObserverCallBack routes every onError through
 * handleException, so this is where request failures become UI text.
 */
package com.zalletra.library.network.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * 描述：把请求中的异常转换成带code和提示的ResponeThrowable
 */
public class ExceptionHandle {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORD_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int SSL_ERROR = 1005;
    public static final int TIMEOUT_ERROR = 1006;

    /**
     * Checks types in order, and the first match wins. Anything unmatched falls to UNKNOWN, for
     * example an IOException that is none of the listed subclasses.
     */
    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof HttpException) {
            ex = new ResponeThrowable(e, HTTP_ERROR);
            ex.message = "网络错误";
        } else if (e instanceof ApiException) {
            ex = new ResponeThrowable(e, TIMEOUT_ERROR);
            ex.message = ((ApiException) e).getDisplayMessage();
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponeThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof ConnectException) {
            ex = new ResponeThrowable(e, NETWORD_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof UnknownHostException) {
            ex = new ResponeThrowable(e, NETWORD_ERROR);
            ex.message = "网络错误";
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponeThrowable(e, SSL_ERROR);
            ex.message = "证书验证失败";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponeThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else {
            ex = new ResponeThrowable(e, UNKNOWN);
            ex.message = "网络错误";
        }
        return ex;
    }

    /**
     * Callers should read the public message field. getMessage() comes from Exception(Throwable)
     * and returns the cause's toString, not this text.
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
