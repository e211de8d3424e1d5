/*
 * Runs HomeFragment in a bare AppCompatActivity against the BackendTest server and checks three
 * flows: banner clicks, the notice dialog together with the downloaded startup picture, and the
 * forced-update download. Downloads report back through delayed main-thread messages, so these
 * tests poll with the local runUntil, which advances the main looper's clock, instead of only with
 * waitFor. The first test opens the home page twice, and whatever was stored during the first
 * visit decides whether the notice appears on the second. forceDialog finds the update dialog
 * among the fragment's child fragments by its progress bar.
 */
package com.zalletra.talkpicture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;
import com.zalletra.talkpicture.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * 首页：轮播图点击打开它的页面，"仅一次"的弹窗只在首次进首页时出现，开屏广告图下载到本地；
 * 强制更新框下载 apk 并显示进度
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {

    /**
     * Returns the fragment so callers can inspect its child fragment manager. commitNow builds its
     * views before the return.
     */
    private HomeFragment openHome(AppCompatActivity host) {
        HomeFragment home = HomeFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    @Test
    public void bannerOpensItsPageAndTheNoticeShowsOnce() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openHome(host);
        // adUrl is the SpStoreUtils key under which the local path of the downloaded picture is
        // saved. The wait ends only when the notice dialog exists and that value is non-empty; the
        // path is then checked to be a real file.
        String adUrl = server.baseUrl() + "files/startup.png";
        runUntil(() -> host.getSupportFragmentManager().findFragmentByTag("NoticeDialogManager") != null
                && !SpStoreUtils.getString(host, adUrl).isEmpty());

        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("NoticeDialogManager"));
        assertTrue(new File(SpStoreUtils.getString(host, adUrl)).isFile());
        ViewGroup bannerLayout = host.findViewById(R.id.recycler);
        // Here the banner RecyclerView is taken as the first child of the R.id.recycler layout.
        RecyclerView banners = (RecyclerView) bannerLayout.getChildAt(0);
        // Measuring and laying out the list is needed before the first banner's view exists to be
        // clicked.
        banners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banners.layout(0, 0, 1080, 400);
        banners.getChildAt(0).findViewById(R.id.image).performClick();
        // Robolectric records the intent the click started; getNextStartedActivity takes it off
        // that record.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/banner1.html", opened.getStringExtra("url"));
        assertEquals("p1", opened.getStringExtra("posterId"));

        // A second activity and fragment stand for entering the home page again. The wait for more
        // than one child fragment keeps the notice check from running before the page has loaded.
        AppCompatActivity again = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = openHome(again);
        waitFor(() -> home.getChildFragmentManager().getFragments().size() > 1);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("NoticeDialogManager"));
    }

    @Test
    public void forcedUpdateDownloadsTheApkWithProgress() throws Exception {
        // The version data is edited before the fragment loads, so the version reply carries
        // isForce "2". In this test that value yields the dialog with the forcebar progress bar.
        server.data().getAsJsonObject("version").addProperty("isForce", "2");
        server.data().getAsJsonObject("version").addProperty("adviceMsg", "必须更新");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Storage permissions are granted on the host before the fragment runs, ahead of the apk
        // download.
        shadowOf(host).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeFragment home = openHome(host);
        waitFor(() -> forceDialog(home) != null);

        DialogFragment dialog = forceDialog(home);
        ProgressBar bar = dialog.getView().findViewById(R.id.forcebar);
        dialog.getView().findViewById(R.id.tvUpdate).performClick();
        // The test waits for the host to start finishing; by then the download has been delivered
        // and the install intent checked below has been started.
        runUntil(host::isFinishing);

        assertEquals(View.VISIBLE, bar.getVisibility());
        // A progress above zero shows the bar was updated at least once during the download.
        assertTrue(bar.getProgress() > 0);
        // The activity was started for a result, so it is read with
        // getNextStartedActivityForResult. Its MIME type is the apk package type.
        assertEquals("application/vnd.android.package-archive", shadowOf(host).getNextStartedActivityForResult().intent.getType());
    }

    /** 下载结果经主线程的延时消息回来：边推进主线程时钟边等，最多 5 秒 */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass first checks done, then moves the main looper's clock forward 10 ms, running
        // messages that have become due, then sleeps 10 ms of real time for background threads.
        // Unlike waitFor's idle(), this also reaches messages posted with a delay. When the pass
        // limit runs out the loop returns without throwing, and the caller's assertions report the
        // failure.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Returns the first child DialogFragment whose view contains R.id.forcebar, or null. The
     * getView null check skips dialogs whose views are not created yet.
     */
    private static DialogFragment forceDialog(HomeFragment home) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.forcebar) != null) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
