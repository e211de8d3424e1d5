/*
 * Runs the login screen end to end against the in-memory back end that BackendTest provides. It
 * fills in the number and code, ticks the agreement box and clicks login, then checks that the
 * push token saved in shared preferences is registered to the expected account.
 */
package com.zalletra.talkpicture.wx;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.android.tpush.XGPushManager;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 推送注册：登录后以会员 id 为别名注册推送，设备 token 存在 Constant.userPushTokenKey 下
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest extends BackendTest {

    @Test
    public void loginStoresThePushTokenOfTheMember() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_login_num)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.edt_login_code)).setText("abc12345");
        ((CheckBox) activity.findViewById(R.id.chbAgree)).setChecked(true);
        activity.findViewById(R.id.tv_login).performClick();
        // Login completes asynchronously, so the checks wait until the activity is closing before
        // reading the stored token.
        waitFor(activity::isFinishing);

        String token = SpStoreUtils.getString(activity, Constant.userPushTokenKey);
        assertEquals("ZS10001", XGPushManager.ACCOUNTS.get(token));
    }
}
