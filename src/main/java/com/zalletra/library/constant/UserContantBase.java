/*
 * Holds string keys for storing user session and member data, and the cookie header name.
 */
package com.zalletra.library.constant;

public class UserContantBase {

    public final static String USER_SESSION_KEY = "user_constant_session_key";

    public final static String USER_MEMBER_ID = "user_constant_member_id";

    /**
     * 保存sso登陆cookie
     */
    public final static String USER_COOKIE = "Set-Cookie";
}
