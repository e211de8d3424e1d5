/*
 * Exercises the My page, hosted as a MyFragment in a bare AppCompatActivity, against the test
 * backend: logging in from it, editing the nickname, the entry links, logging out, and changing
 * the avatar. session seeds a backend session for 13800000001 and mirrors its key and member id
 * into AppAppaction and preferences, so the page opens logged in. loggedIn also opens the page and
 * waits for the nickname 小熊. Activities the page starts are read from the host's shadow and built
 * by hand from their intents. The avatar test runs the full MainActivity instead, so that activity
 * results come back through it.
 */
package com.zalletra.talkpicture.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.photolibrary.crop.ClipImageActivity;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.AboutUsActivity;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;
import com.zalletra.talkpicture.ui.activity.LoginActivity;
import com.zalletra.talkpicture.ui.activity.MainActivity;
import com.zalletra.talkpicture.ui.activity.ModifyNameActivity;
import com.zalletra.talkpicture.ui.activity.TeacherActivity;
import com.zalletra.talkpicture.ui.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 我的：从未登录到登录、改昵称、换头像（选图裁剪上传后存到服务端）、各入口页面、退出时清掉 SessionKey cookie
 */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest extends BackendTest {
    private AppCompatActivity host;
    private MyFragment fragment;

    private void openMy() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new MyFragment();
        // commitNow attaches the fragment synchronously, so its views can be found right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private void session() {
        // Registers session s-10001 for the phone on the backend and gives the app the same key
        // and member id 10001, both in memory and in preferences.
        server.sessions.put("s-10001", "13800000001");
        AppAppaction.sessionKey = "s-10001";
        AppAppaction.memberId = "10001";
        SpStoreUtils.setString(RuntimeEnvironment.getApplication(), "user_constant_member_id", "10001");
    }

    private void loggedIn() throws Exception {
        session();
        openMy();
        waitFor(() -> "小熊".contentEquals(((TextView) host.findViewById(R.id.tv_mine_login)).getText()));
    }

    /** Taps as a user does, apart from the last tap: the page drops taps within 1.5 s of real time. */
    private Intent click(int id) throws InterruptedException {
        Thread.sleep(1600);
        host.findViewById(id).performClick();
        // Idling the looper lets the click's posted work run before the started activity is read;
        // the result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void loggingInFromMyShowsTheProfile() throws Exception {
        openMy();
        // Tapping the name while logged out opens the login page.
        Intent intent = click(R.id.tv_name);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        // Logs in by password with the backend's seeded credentials; the code field holds the
        // password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_num)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_login_code)).setText("abc12345");
        ((CheckBox) login.findViewById(R.id.chbAgree)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        TextView name = host.findViewById(R.id.tv_mine_login);
        // The points value 120 appearing on the My page signals that the profile has reloaded
        // after login.
        waitFor(() -> "120".contentEquals(((TextView) host.findViewById(R.id.tv_jifen)).getText()));

        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("小熊", name.getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.tv_name).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_loginout_mine).getVisibility());
        // Login stores the phone number and a token that must be a live session key on the
        // backend.
        assertEquals("13800000001", SpStoreUtils.getString(host, Constant.phoneKey));
        assertTrue(server.sessions.containsKey(SpStoreUtils.getString(host, Constant.userTokenKey)));
    }

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        loggedIn();
        // Tapping the shown nickname opens the rename page, prefilled with the current name.
        Intent intent = click(R.id.tv_mine_login);
        assertEquals(ModifyNameActivity.class.getName(), intent.getComponent().getClassName());
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, intent).setup().get();
        EditText field = modify.findViewById(R.id.et_name);
        assertEquals("小熊", field.getText().toString());

        // Starting from the 2-character name, 14 appends try to reach 16 characters; the field
        // stops at 15 and a toast states the limit.
        for (int i = 0; i < 14; i++) {
            field.getText().append('熊');
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, field.length());
        assertEquals("15个字符以内,可用中文、英文数字组成", ShadowToast.getTextOfLatestToast());

        field.setText("大熊");
        modify.findViewById(R.id.tv_save).performClick();
        TextView name = host.findViewById(R.id.tv_mine_login);
        waitFor(() -> "大熊".contentEquals(name.getText()));

        assertTrue(modify.isFinishing());
        assertEquals("大熊", name.getText().toString());
        // Saving must finish the rename page, update the My page, and store the new name on the
        // backend.
        assertEquals("大熊", server.users.get("13800000001").get("nickName").getAsString());
    }

    @Test
    public void entriesOpenTheirPagesAndLogoutDropsTheSessionCookie() throws Exception {
        // Blanks the teacher service URL in the backend data; with it empty, the teacher entry is
        // expected to open TeacherActivity with the WeChat number.
        server.data().getAsJsonObject("teacher").addProperty("serviceTeacherUrl", "");
        loggedIn();
        // The points-record, mall and account-cancel entries open web pages; the mall URL carries
        // the member id and ends with &isSign=1.
        assertEquals("https://c.edu-site.example/integral_record.html", click(R.id.ll_jifen).getStringExtra("url"));
        Intent mall = click(R.id.ll_mall);
        assertEquals(JSWebViewActivity.class.getName(), mall.getComponent().getClassName());
        assertTrue(mall.getStringExtra("url").startsWith("https://c.edu-site.example/integral_mall.html?memberId="));
        assertTrue(mall.getStringExtra("url").endsWith("&isSign=1"));
        assertEquals("https://m.edu-site.example/cancel_account_tips.html", click(R.id.tv_cancle).getStringExtra("url"));
        assertEquals(AboutUsActivity.class.getName(), click(R.id.ll_about_mine).getComponent().getClassName());
        Intent teacher = click(R.id.ll_teacher_mine);
        assertEquals(TeacherActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("teacher_wx_01", teacher.getStringExtra("wechatNo"));

        // Logout should remove only the SessionKey pair, so a=1; SessionKey=s-10001; b=2 becomes
        // a=1; b=2; with each kept pair followed by a semicolon and a space.
        AppAppaction.cookis = "a=1; SessionKey=s-10001; b=2";
        Thread.sleep(1600); // 防连点：与上一次点击隔开 1.5 秒
        click(R.id.ll_loginout_mine);
        // The loop leaves dialog set to the last child fragment, which the test takes to be the
        // logout confirmation.
        DialogFragment dialog = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            dialog = (DialogFragment) f;
        }
        dialog.getView().findViewById(R.id.tvSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("a=1; b=2; ", AppAppaction.cookis);
        assertEquals("a=1; b=2; ", SpStoreUtils.getString(host, "Set-Cookie"));
        assertEquals("", AppAppaction.sessionKey);
        // With the session gone, the points entry now leads to the login page instead of its own
        // page.
        assertEquals(LoginActivity.class.getName(), click(R.id.ll_jifen).getComponent().getClassName());
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSaved() throws Exception {
        session();
        // Runs inside MainActivity, switching to the My tab, so that the album and crop results go
        // to the activity that asked for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_my).performClick();
        waitFor(() -> main.findViewById(R.id.tv_mine_login) != null
                && "小熊".contentEquals(((TextView) main.findViewById(R.id.tv_mine_login)).getText()));
        // Writes a 300 by 200 green PNG into the cache as the picture the album returns.
        File picture = new File(main.getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        main.findViewById(R.id.iv_head).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        // The head tap starts an album pick for a result; answering it with the file's URI makes
        // the page start the crop screen next.
        Intent album = shadowMain.getNextStartedActivityForResult().intent;
        shadowMain.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowMain.getNextStartedActivityForResult().intent;
        ClipImageActivity crop = Robolectric.buildActivity(ClipImageActivity.class, cropIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.tv_sure).performClick();
        // The crop screen's own result code and intent, set when its confirm button is tapped, are
        // handed back to MainActivity, which is expected to upload the cropped image.
        shadowMain.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        JsonObject user = server.users.get("13800000001");
        // The backend's headPicUrl becoming non-empty marks the saved upload; the test then
        // downloads that URL and checks that it has content.
        waitFor(() -> !user.get("headPicUrl").getAsString().isEmpty());

        String head = user.get("headPicUrl").getAsString();
        try (java.io.InputStream in = new java.net.URL(head).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
