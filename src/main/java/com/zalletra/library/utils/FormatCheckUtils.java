/*
 * Boolean input validators; each returns false for null and otherwise needs the whole string to
 * match its pattern.
 */
package com.zalletra.library.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class FormatCheckUtils {

    /**
     * 11位、1开头的手机号
     */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }

    /**
     * 6-12位字母或数字
     */
    public static boolean isPassword(String password) {
        return password != null && Pattern.matches("^[A-Za-z0-9]{6,12}$", password);
    }

    /**
     * 验证码：4-6位数字
     */
    public static boolean isStuNumber(String code) {
        return code != null && Pattern.matches("^\\d{4,6}$", code);
    }

    /**
     * 昵称：1-15位中文、字母、数字或下划线
     */
    public static boolean isUserNameGgx(String name) {
        // The Chinese range is U+4E00 to U+9FA5, and each such character counts as one of the 15.
        return name != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,15}$", name);
    }
}
