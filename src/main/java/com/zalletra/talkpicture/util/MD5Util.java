/*
 * md5 hashes text in a named charset into 32 lowercase hex characters. signMd5FinalBody builds the
 * signing string and hashes it as UTF-8. md5Encode and getSign simply forward to md5 and
 * signMd5FinalBody.
 */
package com.zalletra.talkpicture.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 摘要与接口签名：参数按 key 排序拼成 k1=v1&k2=v2，末尾加 &key=签名密钥，取 MD5 小写十六进制。
 */
public class MD5Util {
    public static final String SIGN_KEY = "SIGN_SALT_PLACEHOLDER";

    public static String md5(String text, String charset) {
        try {
            // An unknown charset name throws and makes md5 return an empty string instead of a
            // hash.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking to 0..255 keeps each byte at exactly two hex digits, e.g. -1 becomes
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5Encode(String text, String charset) {
        return md5(text, charset);
    }

    /**
     * 空值参数不参与签名
     */
    public static String signMd5FinalBody(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts keys in natural String order, so the result does not depend
        // on the caller's map order; a null key throws here.
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            // Example: {b=2, a=1, c=""} builds "a=1&b=2&" before the key part, since c's empty
            // value is skipped.
            if (entry.getValue() == null || "".equals(entry.getValue().toString())) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // The key part is always appended, so an empty or all-skipped map still signs the string
        // "key=" plus SIGN_KEY.
        sb.append("key=").append(SIGN_KEY);
        return md5(sb.toString(), "UTF-8");
    }

    public static String getSign(Map<String, ?> params) {
        return signMd5FinalBody(params);
    }
}
