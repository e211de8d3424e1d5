package com.zalletra.talkpicture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.MainActivity;
import com.zalletra.talkpicture.ui.fragment.HomeFragment;
import com.zalletra.talkpicture.ui.fragment.MyFragment;
import com.zalletra.talkpicture.util.ServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J2 主页：首页 / 我的 两个标签切换，返回键需按两次才退出
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {

    private Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && (f instanceof HomeFragment || f instanceof MyFragment)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void opensOnHomeAndSwitchesToMy() throws Exception {
        ServiceUtils.mBaseUrl = server.baseUrl();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> false);

        TextView home = activity.findViewById(R.id.tv_home);
        TextView my = activity.findViewById(R.id.tv_my);
        assertEquals("首页", home.getText().toString());
        assertEquals("我的", my.getText().toString());
        assertTrue(home.isSelected());
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.findViewById(R.id.rl_my).performClick();
        waitFor(() -> false);

        assertTrue(my.isSelected());
        assertFalse(home.isSelected());
        assertTrue(shown(activity) instanceof MyFragment);
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        ServiceUtils.mBaseUrl = server.baseUrl();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 模拟时钟从 0 附近开始，先走过 2 秒，才是真机上的第一次按返回
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
