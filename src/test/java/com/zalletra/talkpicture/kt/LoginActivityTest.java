/*
 * Drives LoginActivity against the BackendTest server and reads the server's sessions, users,
 * codes and requests to see what the app sent. fill builds the activity, types a phone and a
 * secret, sets the agreement box and clicks log in. The tests then wait for the activity to
 * finish, for a message dialog tagged LoginActivity, or for a single main-looper pass. Success is
 * checked in three places: static fields on AppAppaction, values saved with SpStoreUtils, and the
 * session the server issued.
 */
package com.zalletra.talkpicture.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录：密码登录成功后会话存下；密码错给出服务端的提示；未同意协议不发请求
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTest {

    /**
     * The password goes into edt_login_code. smsLoginRegistersANewPhone types the SMS code into
     * the same field after switching modes with tv_code_login.
     */
    private LoginActivity fill(String phone, String password, boolean agree) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_login_num)).setText(phone);
        ((EditText) activity.findViewById(R.id.edt_login_code)).setText(password);
        ((CheckBox) activity.findViewById(R.id.chbAgree)).setChecked(agree);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    @Test
    public void passwordLoginSavesTheSession() throws Exception {
        LoginActivity activity = fill("13800000001", "abc12345", true);
        // Finishing is the sign of a successful login; a failed one leaves the activity open.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("10001", AppAppaction.memberId);
        assertEquals("10001", SpStoreUtils.getString(activity, "user_constant_member_id"));
        // The locally saved session key must exist in server.sessions, which shows the key came
        // from this server.
        assertTrue(server.sessions.containsKey(SpStoreUtils.getString(activity, "user_constant_session_key")));
    }

    @Test
    public void smsLoginRegistersANewPhone() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to code login before the code is requested.
        activity.findViewById(R.id.tv_code_login).performClick();
        ((EditText) activity.findViewById(R.id.edt_login_num)).setText("13900000002");
        activity.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.codes.containsKey("13900000002"));

        ((EditText) activity.findViewById(R.id.edt_login_code)).setText(server.codes.get("13900000002"));
        ((CheckBox) activity.findViewById(R.id.chbAgree)).setChecked(true);
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The phone was unknown before, so its presence in users shows the SMS login registered
        // it.
        assertTrue(server.users.containsKey("13900000002"));
        assertEquals("13900000002", SpStoreUtils.getString(activity, Constant.phoneKey));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        LoginActivity activity = fill("13800000001", "wrong999", true);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LoginActivity") != null);

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginActivity");
        assertEquals("账号或密码错误", ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
        assertFalse(activity.isFinishing());
        // An empty sessions map means the server issued no session for the failed attempt.
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void loginWaitsForTheAgreement() throws Exception {
        LoginActivity activity = fill("13800000001", "abc12345", false);
        // The condition is already true, so the loop never runs. Only the final idle executes,
        // which is enough to show the toast posted by the click.
        waitFor(() -> true);

        assertEquals(activity.getString(R.string.format_error_agree_protocol), ShadowToast.getTextOfLatestToast());
        // No request at all reached the server, so the agreement check comes before any network
        // call.
        assertTrue(server.requests.isEmpty());
    }
}
