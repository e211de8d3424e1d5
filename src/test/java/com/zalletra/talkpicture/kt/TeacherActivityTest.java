/*
 * Starts TeacherActivity with a WeChat id and an empty serviceTeacherCode extra, checks the
 * displayed label, clicks copy and reads the system clipboard; no server is involved.
 */
package com.zalletra.talkpicture.kt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.ui.activity.TeacherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * 服务老师页：显示老师微信号，点复制后微信号进剪贴板
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherActivityTest {

    @Test
    public void copiesTheTeachersWechatId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherActivity.class)
                .putExtra("wechatNo", "teacher_wx_01").putExtra("serviceTeacherCode", "");
        TeacherActivity activity = Robolectric.buildActivity(TeacherActivity.class, intent).setup().get();
        assertEquals("微信号:teacher_wx_01", ((TextView) activity.findViewById(R.id.tv_wechat)).getText().toString());

        activity.findViewById(R.id.tv_copy).performClick();
        // Moves the main looper 1.5 s forward, so main-thread work posted by the click runs,
        // including messages delayed up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bare id, without the label prefix shown in tv_wechat.
        assertEquals("teacher_wx_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
