package com.zalletra.talkpicture.noticeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Popup notices from the notice rules: shown once, once a day, every time, every N days, and no
 * more after a click on a blocking notice.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogManagerTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private FragmentActivity activity;
    private String imgPath;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File img = new File(activity.getCacheDir(), "notice.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imgPath = img.getAbsolutePath();
    }

    /** Runs the rules on one notice as the server sends it; true when its dialog came up. */
    private boolean shows(String id, String alertType, String blockType, String daysApart) {
        String openDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String json = "{\"positionList\":[{\"dds\":{\"alertdds\":[{\"ddId\":\"" + id + "\",\"alertType\":\"" + alertType
                + "\",\"blockType\":\"" + blockType + "\",\"daysApart\":\"" + daysApart + "\",\"openDate\":\"" + openDate
                + "\",\"posterId\":\"p-" + id + "\",\"url\":\"http://127.0.0.1/notice\",\"ddImgUrl\":\"" + imgPath + "\"}]}}]}";
        NoticeDialogManager manager = NoticeDialogManager.init().setContext(activity).setSceneId("scene");
        manager.setNoticeData(new Gson().fromJson(json, NoticeRuleBean.DataBean.class));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NoticeDialogManager");
        boolean shown = dialog != null && dialog.isAdded();
        if (shown) {
            dialog.dismissAllowingStateLoss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown;
    }

    @Test
    public void onlyOnceAndOnceADay() {
        assertTrue(shows("once", "1", "0", "0"));
        assertFalse(shows("once", "1", "0", "0"));

        assertTrue(shows("daily", "2", "0", "0"));
        assertFalse(shows("daily", "2", "0", "0"));
        SpStoreUtils.setLongValue(activity, "dailyonceDayTime", System.currentTimeMillis() - DAY);
        assertTrue(shows("daily", "2", "0", "0"));
    }

    @Test
    public void everyTimeAndEveryNDays() {
        assertTrue(shows("always", "3", "0", "0"));
        assertTrue(shows("always", "3", "0", "0"));

        // every 2 days apart: opening day, then the third day after the last showing
        assertTrue(shows("gap", "4", "0", "2"));
        assertFalse(shows("gap", "4", "0", "2"));
        SpStoreUtils.setLongValue(activity, "gapfewDayTime", System.currentTimeMillis() - 2 * DAY);
        assertFalse(shows("gap", "4", "0", "2"));
        SpStoreUtils.setLongValue(activity, "gapfewDayTime", System.currentTimeMillis() - 3 * DAY);
        assertTrue(shows("gap", "4", "0", "2"));
    }

    @Test
    public void blockingNoticeStopsAfterAClick() {
        String openDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        NoticeDialogManager manager = NoticeDialogManager.init().setContext(activity).setSceneId("scene");
        manager.setNoticeData(new Gson().fromJson("{\"positionList\":[{\"dds\":{\"alertdds\":[{\"ddId\":\"block\","
                + "\"alertType\":\"3\",\"blockType\":\"1\",\"openDate\":\"" + openDate + "\",\"posterId\":\"p-b\","
                + "\"url\":\"http://127.0.0.1/notice\",\"ddImgUrl\":\"" + imgPath + "\"}]}}]}", NoticeRuleBean.DataBean.class));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NoticeDialogManager");
        dialog.getView().findViewById(R.id.iv_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/notice", opened.getStringExtra("url"));
        assertFalse(dialog.isAdded());
        assertFalse(shows("block", "3", "1", "0"));
    }
}
