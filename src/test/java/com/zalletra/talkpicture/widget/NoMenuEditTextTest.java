/*
 * Inflates the login layout in an AppCompat-themed activity and checks its NoMenuEditText fields.
 * The phone field must not be long-clickable, and the password field must lose focus on a touch
 * down. The selection action-mode callback must strip copy and cut from a menu while leaving
 * paste.
 */
package com.zalletra.talkpicture.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MotionEvent;

import com.zalletra.talkpicture.R;
import com.zalletra.widgt.NoMenuEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 登录页的输入框：不能长按、不给建议，按下就失去焦点，选中菜单里没有复制和剪切
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoMenuEditTextTest {

    @Test
    public void loginFieldsOfferNoCopyOrCut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before setContentView so the layout inflates under AppCompat.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        activity.setContentView(R.layout.activity_login);
        NoMenuEditText phone = activity.findViewById(R.id.edt_login_num);

        NoMenuEditText password = activity.findViewById(R.id.edt_login_code);
        assertFalse(phone.isLongClickable());
        password.requestFocus();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) with no later events is enough for focus to be dropped.
        password.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(password.isFocused());

        // MenuBuilder supplies a real Menu to pass to the callback outside a live action mode,
        // with a null ActionMode.
        Menu menu = new MenuBuilder(activity);
        menu.add(0, android.R.id.copy, 0, "复制");
        menu.add(0, android.R.id.cut, 0, "剪切");
        menu.add(0, android.R.id.paste, 0, "粘贴");
        // true means the action mode may still open, only without the removed items.
        assertTrue(phone.getCustomSelectionActionModeCallback().onCreateActionMode(null, menu));
        assertNull(menu.findItem(android.R.id.copy));
        assertNull(menu.findItem(android.R.id.cut));
        // Paste is kept, so only copy and cut are filtered out.
        assertNotNull(menu.findItem(android.R.id.paste));
    }
}
