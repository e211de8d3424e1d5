/*
 * Drives the reset-password screen, reached from the login page, against the test backend, then
 * logs in with the new password. openWithCode goes from the login page through the forget-password
 * link, enters the phone number and requests a code, and returns the reset screen once the
 * code-sent toast appears. fill types the code and both passwords and submits them. One test
 * completes a reset and a login; the other makes three bad submissions and checks each toast and
 * that the stored password is unchanged.
 */
package com.zalletra.talkpicture.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.ForgetPasswordActivity;
import com.zalletra.talkpicture.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 从登录页的“忘记密码”重设密码，再用新密码登录；提交前逐项检查验证码和两次密码
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFlowTest extends BackendTest {
    /**
     * Phone number under which the backend's code and user maps are read.
     */
    private static final String PHONE = "13800000001";

    private ForgetPasswordActivity openWithCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        // The reset screen is built from the intent that the link click started, so any extras the
        // login page adds are carried over.
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        ((EditText) activity.findViewById(R.id.edt_login_num)).setText(PHONE);
        // The code button is tapped only after it has become enabled, once the phone number is in.
        waitFor(getCode::isEnabled);
        getCode.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    private static void fill(ForgetPasswordActivity activity, String code, String pw, String again) {
        ((EditText) activity.findViewById(R.id.edt_login_code)).setText(code);
        ((EditText) activity.findViewById(R.id.edt_login_pw)).setText(pw);
        ((EditText) activity.findViewById(R.id.edt_login_pw_again)).setText(again);
        activity.findViewById(R.id.tv_submit_pw).performClick();
        // Runs pending main-thread work so the toast or dialog from the submit is in place before
        // callers check it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPasswordLogsIn() throws Exception {
        ForgetPasswordActivity activity = openWithCode();
        // The code is read from the backend's own record, so it matches what the server will
        // accept.
        fill(activity, server.codes.get(PHONE), "newpass99", "newpass99");
        // A successful reset shows a dialog tagged with the activity's name, and confirming it
        // must finish the reset screen.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ForgetPasswordActivity") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ForgetPasswordActivity");
        dialog.getView().findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());

        // A fresh login page in password mode: the edt_login_code field carries the password, and
        // the agreement box is ticked before tapping login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_num)).setText(PHONE);
        ((EditText) login.findViewById(R.id.edt_login_code)).setText("newpass99");
        ((CheckBox) login.findViewById(R.id.chbAgree)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        // A session mapped to this phone shows that the new password was accepted.
        assertTrue(server.sessions.containsValue(PHONE));
    }

    @Test
    public void submitChecksCodeAndPasswords() throws Exception {
        ForgetPasswordActivity activity = openWithCode();
        String code = server.codes.get(PHONE);
        // Each submission breaks one rule: a 2-character code, a 3-character password, then two
        // passwords that differ in the last character; each expects its own toast.
        fill(activity, "12", "newpass99", "newpass99");
        assertEquals(activity.getString(R.string.format_error_otp), ShadowToast.getTextOfLatestToast());
        fill(activity, code, "abc", "abc");
        assertEquals(activity.getString(R.string.format_error_password), ShadowToast.getTextOfLatestToast());
        fill(activity, code, "newpass99", "newpass98");
        assertEquals(activity.getString(R.string.format_error_equalpwd), ShadowToast.getTextOfLatestToast());
        // None of the rejected submissions may reach the server, so the seeded password abc12345
        // is still stored.
        assertEquals("abc12345", server.users.get(PHONE).get("password").getAsString());
    }
}
