/*
 * Tests ForgetPasswordActivity against the BackendTest server, whose codes and users maps hold
 * what the app caused. Typing a phone number makes the activity look up the account. The get-code
 * button is enabled only when the account exists; otherwise a message dialog tagged with the
 * activity's name appears. The main path reads the issued code back from server.codes, submits a
 * new password twice, and checks both the stored user and the success dialog.
 */
package com.zalletra.talkpicture.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.ui.activity.ForgetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 找回密码：手机号查到账号才可取码；验证码对上后服务端存下新密码；未注册的号码给出提示
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends BackendTest {
    /**
     * The server already has this number as a user; LoginActivityTest logs in with it.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void newPasswordIsStoredOnTheServer() throws Exception {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        ((EditText) activity.findViewById(R.id.edt_login_num)).setText(PHONE);
        waitFor(getCode::isEnabled);
        getCode.performClick();
        // server.codes maps a phone to the code the server issued, so this key appears only once
        // the request has reached the server.
        waitFor(() -> server.codes.containsKey(PHONE));

        ((EditText) activity.findViewById(R.id.edt_login_code)).setText(server.codes.get(PHONE));
        ((EditText) activity.findViewById(R.id.edt_login_pw)).setText("newpass99");
        ((EditText) activity.findViewById(R.id.edt_login_pw_again)).setText("newpass99");
        activity.findViewById(R.id.tv_submit_pw).performClick();
        // Messages appear in a dialog tagged "ForgetPasswordActivity"; once it exists, the reply
        // has arrived.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ForgetPasswordActivity") != null);

        // Reads the password field from the server's JSON record for this user.
        assertEquals("newpass99", server.users.get(PHONE).get("password").getAsString());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ForgetPasswordActivity");
        assertEquals("设置成功", ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void unknownPhoneCannotAskForACode() throws Exception {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_login_num)).setText("13900000009");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ForgetPasswordActivity") != null);

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ForgetPasswordActivity");
        assertEquals("用户不存在", ((TextView) dialog.getView().findViewById(R.id.tv_message)).getText().toString());
        // For an unknown number the button stays disabled, so no code can be requested.
        assertFalse(activity.findViewById(R.id.tv_get_code).isEnabled());
    }
}
