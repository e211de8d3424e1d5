/*
 * Shared constant values used across the app: SharedPreferences key names for the eye-care
 * setting, the user's phone, name, avatar, login token, push token and offline H5 version, plus
 * millisecond durations and the two course-type keys. Only placeholderText is mutable; everything
 * else is final.
 */
package com.zalletra.talkpicture.constant;

/**
 * 全局常量：SharedPreferences 的键名、课程类型、倒计时时长等
 */
public class Constant {
    /**
     * UserAgent 中的 AppName
     */
    public static final String appTag = "talkpicture";

    /**
     * 护眼模式设置，"0" 为关闭
     */
    public static final String setEyeKey = "user_constant_set_eye";
    /**
     * Keys for the logged-in user's profile and tokens; each key string is distinct so the values
     * never overwrite one another.
     */
    public static final String phoneKey = "user_constant_phone";
    public static final String userNameKey = "user_constant_user_name";
    public static final String userHeadKey = "user_constant_user_head";
    public static final String userTokenKey = "user_constant_user_token";
    public static final String userPushTokenKey = "user_constant_push_token";
    /**
     * 本地 H5 离线包的版本
     */
    public static final String userHtmlVersionKey = "user_constant_html_version";

    /**
     * 推送注册结果的提示文字，注册回调中改写
     */
    public static String placeholderText = "";

    /**
     * The L suffix makes this long arithmetic: 60 * 1000L = 60000.
     */
    public static final long oneMinuteMillis = 60 * 1000L;
    public static final long oneSecondMillis = 1000L;

    /**
     * 课程类型：正式课 / 体验课
     */
    public static final String formalCourseKey = "formal_course";
    public static final String experienceCourseKey = "experience_course";
}
