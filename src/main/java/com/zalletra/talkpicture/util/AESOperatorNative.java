/*
 * Encrypts request parameters: encrypt turns a Map into JSON, and enc runs that text through AES
 * and writes the cipher bytes as lowercase hex. One lazily built instance holds the key spec. enc
 * fetches it through getInstance, so calling init() first is not required; init only builds it
 * early.
 */
package com.zalletra.talkpicture.util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数加密：参数 Map 转成 JSON 后用 AES 加密，输出十六进制串，服务端用同一密钥解密。
 */
public class AESOperatorNative {
    private static final String KEY = "YOUR_AES_KEY_016";
    /**
     * PKCS5 padding always yields whole 16-byte blocks: 10 bytes of JSON become 16 bytes (32 hex
     * chars), and exactly 16 bytes become 32.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static AESOperatorNative instance;
    private SecretKeySpec keySpec;

    /**
     * Synchronized so two threads cannot both see null and build separate instances.
     */
    public static synchronized AESOperatorNative getInstance() {
        if (instance == null) {
            instance = new AESOperatorNative();
            instance.keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    /**
     * 加密参数 Map，加密失败返回空串
     */
    public static String encrypt(Map map) {
        try {
            return enc(new JSONObject(map).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A fresh Cipher per call means concurrent calls share no cipher state; unlike encrypt, this
     * method lets exceptions reach its caller.
     */
    public static String enc(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getInstance().keySpec);
        byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking to 0..255 makes negative bytes print as two hex digits, e.g. -1 becomes
            // "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
