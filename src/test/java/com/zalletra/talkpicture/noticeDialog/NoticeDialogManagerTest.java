/*
 * Feeds NoticeDialogManager notice rules and checks whether its dialog, tagged
 * NoticeDialogManager, appears on a plain FragmentActivity. shows builds one rule as JSON with the
 * given alertType, blockType and daysApart, passes it in through setNoticeData, then dismisses any
 * dialog so the next call starts clean. sceneShows instead calls run for a scene whose rules come
 * from the server and polls for the dialog. What has been shown is kept in SpStoreUtils, under
 * keys the tests rewrite to move a last showing into the past, so calls within one test build on
 * each other.
 */
package com.zalletra.talkpicture.noticeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;

/**
 * Popup notices from the notice rules: shown once, once a day, every time, every N days, and no
 * more after a click on a blocking notice. Pictures come from the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDialogManagerTest {
    /**
     * One day in milliseconds, used to move stored showing times into the past.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private BackendServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // This class does not extend BackendTest, so it starts and stops its own server.
        server = TestBackend.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DialogFragment shownDialog() {
        // The idle commits pending fragment transactions before the lookup. A dialog still found
        // by its tag but no longer added counts as not shown.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NoticeDialogManager");
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    /** Runs the rules on one notice as the server sends it; true when its dialog came up. */
    private boolean shows(String id, String alertType, String blockType, String daysApart) {
        // For example, shows("daily", "2", "0", "0") yields ddId "daily", posterId "p-daily",
        // today's date as openDate in yyyy-MM-dd form, and an image at files/daily.png on the
        // server.
        String json = "{\"positionList\":[{\"dds\":{\"alertdds\":[{\"ddId\":\"" + id + "\",\"alertType\":\"" + alertType
                + "\",\"blockType\":\"" + blockType + "\",\"daysApart\":\"" + daysApart + "\",\"openDate\":\""
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\",\"posterId\":\"p-" + id
                + "\",\"url\":\"" + server.baseUrl() + "h5/notice.html\",\"ddImgUrl\":\"" + server.baseUrl() + "files/" + id + ".png\"}]}}]}";
        // setNoticeData is enough for the rules to run on the parsed data; sceneShows uses run()
        // because its rules must first be fetched.
        NoticeDialogManager.init().setContext(activity).setSceneId("scene")
                .setNoticeData(new Gson().fromJson(json, NoticeRuleBean.DataBean.class));
        DialogFragment dialog = shownDialog();
        if (dialog != null) {
            // Dismissing and idling removes the dialog, so the next shownDialog call sees only a
            // dialog raised by a new call.
            dialog.dismissAllowingStateLoss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog != null;
    }

    /** The home page's scene from the server holds one only-once notice. */
    private boolean sceneShows() throws InterruptedException {
        NoticeDialogManager.init().setContext(activity).setSceneId("6zsJ9ocg").run();
        DialogFragment dialog = shownDialog();
        // Up to 100 further checks 30 ms apart, about 3 s, because the scene's rules arrive over
        // the network.
        for (int i = 0; dialog == null && i < 100; i++) {
            Thread.sleep(30);
            dialog = shownDialog();
        }
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog != null;
    }

    @Test
    public void onlyOnceFromServerAndOnceADay() throws Exception {
        // The first run shows the only-once notice and the second does not.
        assertTrue(sceneShows());
        assertFalse(sceneShows());

        assertTrue(shows("daily", "2", "0", "0"));
        assertFalse(shows("daily", "2", "0", "0"));
        // The last showing of "daily" is stored under "dailyonceDayTime". Moving it back one day
        // lets alertType "2" show again.
        SpStoreUtils.setLongValue(activity, "dailyonceDayTime", System.currentTimeMillis() - DAY);
        assertTrue(shows("daily", "2", "0", "0"));
    }

    @Test
    public void everyTimeAndEveryNDays() {
        // alertType "3" shows on every call.
        assertTrue(shows("always", "3", "0", "0"));
        assertTrue(shows("always", "3", "0", "0"));

        // 2 days apart: the opening day, then the third day after the last showing
        assertTrue(shows("gap", "4", "0", "2"));
        assertFalse(shows("gap", "4", "0", "2"));
        // With daysApart "2", a last showing 2 days ago still blocks the notice; at 3 days back it
        // shows.
        SpStoreUtils.setLongValue(activity, "gapfewDayTime", System.currentTimeMillis() - 2 * DAY);
        assertFalse(shows("gap", "4", "0", "2"));
        SpStoreUtils.setLongValue(activity, "gapfewDayTime", System.currentTimeMillis() - 3 * DAY);
        assertTrue(shows("gap", "4", "0", "2"));
        // no gap given: every day
        assertTrue(shows("nogap", "4", "0", "0"));
    }

    @Test
    public void blockingNoticeStopsAfterAClick() {
        // This rule has no openDate or daysApart; it uses alertType "3" (every time) with
        // blockType "1".
        String json = "{\"positionList\":[{\"dds\":{\"alertdds\":[{\"ddId\":\"block\",\"alertType\":\"3\",\"blockType\":\"1\","
                + "\"posterId\":\"p-b\",\"url\":\"" + server.baseUrl() + "h5/notice.html\",\"ddImgUrl\":\"" + server.baseUrl() + "files/block.png\"}]}}]}";
        NoticeDialogManager.init().setContext(activity).setSceneId("scene")
                .setNoticeData(new Gson().fromJson(json, NoticeRuleBean.DataBean.class));
        DialogFragment dialog = shownDialog();
        // Clicking the picture opens the notice url and dismisses the dialog, as the next checks
        // confirm.
        dialog.getView().findViewById(R.id.iv_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.baseUrl() + "h5/notice.html", opened.getStringExtra("url"));
        assertFalse(dialog.isAdded());
        // Even as an every-time rule, "block" no longer shows after the click on it.
        assertFalse(shows("block", "3", "1", "0"));
    }
}
