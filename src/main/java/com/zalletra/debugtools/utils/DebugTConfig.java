/*
 * Holds keys and activity class names supplied by the host for the debug tools, set through
 * chained setters that each return this. Getter names differ from the field names: getCookieSpKey
 * returns cookieHeader and getStoreKey returns memberIdKey.
 */
package com.zalletra.debugtools.utils;

/**
 * 调试工具的宿主配置：cookie与登录标记的存储key、登录页与网页容器的类名
 */
public class DebugTConfig {

    /**
     * Returned by getCookieSpKey, and stays "Set-Cookie" until setCookieHeader replaces it.
     */
    private String cookieHeader = "Set-Cookie";
    private String memberIdKey = "";
    private String loginActivityName = "";
    /**
     * [0] 网页容器Activity类名，[1] 传url的extra key
     */
    private String[] webViewActivity = new String[]{"", ""};
    private String testActivityName = "";
    /**
     * Has no setter, so it always keeps this default.
     */
    private String urlRuleKey = "url_rule_debugtool";

    /**
     * 存放cookie的SpStore key（宿主保存服务端Set-Cookie用的key）
     */
    public DebugTConfig setCookieHeader(String cookieHeader) {
        this.cookieHeader = cookieHeader;
        return this;
    }

    public String getCookieSpKey() {
        return cookieHeader;
    }

    /**
     * 宿主保存登录memberId的key，有值即视为已登录
     */
    public DebugTConfig setMemberIdKey(String memberIdKey) {
        this.memberIdKey = memberIdKey;
        return this;
    }

    public String getStoreKey() {
        return memberIdKey;
    }

    public DebugTConfig setLoginActivityName(String loginActivityName) {
        this.loginActivityName = loginActivityName;
        return this;
    }

    public String getLoginActivity() {
        return loginActivityName;
    }

    public DebugTConfig setWebViewActivity(String[] webViewActivity) {
        // The array is stored as given, not copied.
        this.webViewActivity = webViewActivity;
        return this;
    }

    /**
     * getNewWebActivity, getOldWebActivity and getLandscapeWebActivity all return this same array.
     */
    public String[] getNewWebActivity() {
        return webViewActivity;
    }

    public String[] getOldWebActivity() {
        return webViewActivity;
    }

    public String[] getLandscapeWebActivity() {
        return webViewActivity;
    }

    public DebugTConfig setTestActivityName(String testActivityName) {
        this.testActivityName = testActivityName;
        return this;
    }

    public String getTestActivity() {
        return testActivityName;
    }

    public String getUrlRuleKey() {
        return urlRuleKey;
    }
}
