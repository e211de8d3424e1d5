/*
 * Holds the app code and the base URL for each backend service as public static fields. They are
 * not final, so any code can replace them at runtime, and LogCollectUtils reads logBaseUrl each
 * time it builds its client.
 */
package com.zalletra.talkpicture.util;

public class ServiceUtils {
    public static String appCode = "ZS";

    public static String mobileBaseUrl = "https://mobile.appserver.example/";
    public static String apiBaseUrl = "https://api.appserver.example/";
    public static String logBaseUrl = "https://log.appserver.example/";
    public static String payBaseUrl = "https://pay.appserver.example/";
    public static String wapBaseUrl = "https://wap.appserver.example/";
    public static String talkingBaseUrl = "https://talking.appserver.example/";
    public static String mBaseUrl = "https://m.appserver.example/";
    public static String wxApiBaseUrl = "https://api.weixin.qq.com/";
}
