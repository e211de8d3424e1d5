/*
 * Holds WeChat's access_token reply; the field names keep the reply's underscored keys, and
 * errcode sits beside the token and openid.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * 微信 access_token 接口的返回
 */
public class WxTokenBean {
    private String access_token;
    private String openid;
    private String errcode;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getErrcode() {
        return errcode;
    }
}
