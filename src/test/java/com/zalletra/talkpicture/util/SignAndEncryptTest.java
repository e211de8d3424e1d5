package com.zalletra.talkpicture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the server checks: the login sign recomputed from the received form fields, and an order's
 * encrypted params decrypted and matched to their sign.
 */
@RunWith(RobolectricTestRunner.class)
public class SignAndEncryptTest {

    @Test
    public void loginSignMatchesWhatServerRecomputes_andTamperingBreaksIt() throws Exception {
        // as LoginActivity builds the password login
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userName", "13800000000");
        map.put("pwd", URLEncoder.encode(Base64.encode("secret12".getBytes())));
        map.put("version", "1.1");
        map.put("type", "1");
        map.put("deviceId", "dev-1");
        map.put("covered", "1");
        map.put("channel", "102");
        String sign = MD5Util.signMd5FinalBody(map);

        // the server gets the same fields in another order
        Map<String, Object> received = new HashMap<>(new TreeMap<>(map).descendingMap());
        assertEquals(sign, MD5Util.signMd5FinalBody(received));

        received.put("pwd", URLEncoder.encode(Base64.encode("other123".getBytes())));
        assertNotEquals(sign, MD5Util.signMd5FinalBody(received));
    }

    @Test
    public void orderParamsDecryptOnServerSide() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("memberId", "42");
        map.put("productId", "p-7");
        AESOperatorNative.init();
        String params = AESOperatorNative.encrypt(map);
        JSONObject decoded = new JSONObject(AESOperatorNative.decrypt(params));
        assertEquals("42", decoded.getString("memberId"));
        assertEquals("p-7", decoded.getString("productId"));
    }
}
