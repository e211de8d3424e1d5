/*
 * Sets up a logged-in state by hand, in the server's sessions, in AppAppaction's static fields and
 * in SpStoreUtils, then attaches MyFragment and waits for the profile from the BackendTest server.
 * After checking the nickname, points and learned count, it clicks log out and confirms in the
 * child dialog. It then checks that the page switches to its logged-out look and that the saved
 * member id is now empty.
 */
package com.zalletra.talkpicture.kt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.ui.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 我的：登录后显示服务端的昵称和统计；退出登录后回到未登录的样子，本地会话清空
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends BackendTest {

    @Test
    public void showsTheProfileAndLogsOut() throws Exception {
        // Maps session "s-10001" to the phone that LoginActivityTest logs in as member 10001, so
        // requests carrying this key resolve to that user.
        server.sessions.put("s-10001", "13800000001");
        AppAppaction.sessionKey = "s-10001";
        AppAppaction.memberId = "10001";
        // The saved member id starts as "10001", so the empty value asserted at the end shows that
        // logging out cleared it.
        SpStoreUtils.setString(RuntimeEnvironment.getApplication(), "user_constant_member_id", "10001");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyFragment fragment = new MyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextView name = host.findViewById(R.id.tv_mine_login);
        // contentEquals compares the CharSequence directly and simply stays false until the text
        // arrives.
        waitFor(() -> "小熊".contentEquals(name.getText()));

        assertEquals("小熊", name.getText().toString());
        assertEquals("120", ((TextView) host.findViewById(R.id.tv_jifen)).getText().toString());
        assertEquals("12", ((TextView) host.findViewById(R.id.tvLearn)).getText().toString());

        host.findViewById(R.id.ll_loginout_mine).performClick();
        // The idle lets the confirm dialog's transaction commit before the child list is read.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // Takes the last child fragment as the confirm dialog. Any other kind of child here would
        // fail the cast.
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            dialog = (DialogFragment) f;
        }
        dialog.getView().findViewById(R.id.tvSure).performClick();
        // The idle runs the log-out work triggered by the confirm click before the view checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_name).getVisibility());
        assertEquals("登录/注册", ((TextView) host.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.ll_loginout_mine).getVisibility());
        assertEquals("", SpStoreUtils.getString(host, "user_constant_member_id"));
    }
}
