/*
 * Checks the login page's input limits, the SMS code request and its countdown, rejection of a
 * wrong code, and the three agreement links. type appends characters one at a time, so length
 * filters and text watchers see each keystroke as they would from a keyboard. The SMS test relies
 * on the backend recording each issued code and session, and on the main looper's clock to drive
 * the 60-second countdown.
 */
package com.zalletra.talkpicture.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.GgxProtoActivity;
import com.zalletra.talkpicture.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 登录的输入规则：手机号最多 11 位、密码 6-12 位、验证码 6 位；验证码倒计时；验证码错误被拒；协议页
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends BackendTest {

    /** 像输入法那样一个字一个字地敲 */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    @Test
    public void fieldsKeepTheirLengths() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText num = activity.findViewById(R.id.edt_login_num);
        EditText code = activity.findViewById(R.id.edt_login_code);
        TextView login = activity.findViewById(R.id.tv_login);
        // Twelve digits are typed and only the first 11 are kept.
        type(num, "138000000019");
        assertEquals("13800000001", num.getText().toString());

        // In password mode, five characters leave login disabled and the sixth enables it; of the
        // 13 characters typed in all, only 12 remain.
        type(code, "abc12");
        assertFalse(login.isEnabled());
        type(code, "3");
        assertTrue(login.isEnabled());
        type(code, "4567890");
        assertEquals("abc123456789", code.getText().toString());

        // Switching to SMS mode is expected to empty the field and cap it at 6 characters, so
        // typing 1234567 leaves 123456.
        activity.findViewById(R.id.tv_code_login).performClick();
        type(code, "1234567");
        assertEquals("123456", code.getText().toString());
    }

    @Test
    public void smsModeRefusesAnEmptyPhoneAndAWrongCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_code_login).performClick();
        // With no phone number, asking for a code gives the number-format toast instead of sending
        // a request.
        activity.findViewById(R.id.tv_get_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.format_error_number), ShadowToast.getTextOfLatestToast());

        TextView getCode = activity.findViewById(R.id.tv_get_code);
        type((EditText) activity.findViewById(R.id.edt_login_num), "13800000001");
        getCode.performClick();
        // Once the request succeeds, the button is disabled and shows the first countdown label.
        waitFor(() -> !getCode.isEnabled());
        assertTrue(server.codes.containsKey("13800000001"));
        assertEquals("（60s）", getCode.getText().toString());

        // Picks a six-digit code that cannot match the one issued: 111111 if the server sent
        // 000000, otherwise 000000.
        String wrong = server.codes.get("13800000001").equals("000000") ? "111111" : "000000";
        type((EditText) activity.findViewById(R.id.edt_login_code), wrong);
        ((CheckBox) activity.findViewById(R.id.chbAgree)).setChecked(true);
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A rejected code leaves the page open and creates no session.
        assertTrue(server.sessions.isEmpty());

        // Advancing the looper clock 61 seconds, past the 60 of the countdown, re-enables the
        // button and restores its get-code text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals(activity.getString(R.string.str_getOtp), getCode.getText().toString());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The three arrays line up by index: link i should open GgxProtoActivity with title i and
        // the bundled asset page i.
        int[] links = {R.id.tv1, R.id.tv2, R.id.tv3};
        String[] titles = {"用户服务协议", "彩虹笔用户隐私政策", "儿童用户隐私政策"};
        String[] pages = {"protocol.html", "privacy_protocol.html", "child_protocol.html"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(GgxProtoActivity.class.getName(), intent.getComponent().getClassName());

            GgxProtoActivity page = Robolectric.buildActivity(GgxProtoActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.main_top_title)).getText().toString());
            assertEquals("file:///android_asset/" + pages[i],
                    shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}
