/*
 * Holds openid, nickname and headimgurl from WeChat's user-info reply, with no accessors.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * 微信用户信息接口的返回
 */
public class WxUserInfoBean {
    private String openid;
    private String nickname;
    private String headimgurl;
}
