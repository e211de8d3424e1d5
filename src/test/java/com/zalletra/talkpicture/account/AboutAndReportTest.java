/*
 * Drives AboutUsActivity and ReportActivity against the server field inherited from BackendTest,
 * moving the main looper by hand. The update test first expects the up-to-date toast. It then
 * edits the server's version data so a second check shows an update dialog, and confirming that
 * dialog downloads and starts the package installer. The report tests check the call and mail
 * intents and that each phone-permission request gets its own answer.
 */
package com.zalletra.talkpicture.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.AboutUsActivity;
import com.zalletra.talkpicture.ui.activity.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/**
 * 关于我们：检查更新（已是最新 / 有新版本时下载并交给安装器）；举报监督页可拨电话（每次授权询问各得其答）、发邮件
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndReportTest extends BackendTest {

    @Test
    public void versionCheckOffersTheUpdateAndInstallsIt() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.ll_update).performClick();
        // waitFor comes from BackendTest; with the server's default data, the first check is
        // expected to report that no newer version exists.
        waitFor(() -> "已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // The assertions that follow expect edits to server.data() to change the next answer:
        // setting maxNewVersion and adviceMsg makes the second check offer an update.
        JsonObject version = server.data().getAsJsonObject("version");
        version.addProperty("maxNewVersion", "1.9.2");
        version.addProperty("adviceMsg", "修复了一些问题");
        about.findViewById(R.id.ll_update).performClick();
        // The update prompt is a support DialogFragment in the activity's fragment manager; the
        // loop keeps the last DialogFragment it finds.
        waitFor(() -> !about.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment dialog = null;
        for (Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        assertEquals("修复了一些问题", ((TextView) dialog.getView().findViewById(R.id.tvMsg)).getText().toString());

        // The storage permissions are granted first so that confirming can go straight to the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.getView().findViewById(R.id.tvSure).performClick();
        // 下载器的消息带延时：让主线程时钟跟着走
        for (int i = 0; i < 500 && !about.isFinishing(); i++) {
            // Each round moves the main-looper clock forward 10 ms and sleeps 10 ms so download
            // threads can post. There are at most 500 rounds (about 5 s), ending early once the
            // activity is finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The installer is expected to be started for a result, with the APK MIME type on its
        // intent.
        Intent install = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void reportOffersCallAndMail() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.tv_report).performClick();
        // The report screen is built from the intent that AboutUsActivity started, as the system
        // would build it.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("举报监督", ((TextView) report.findViewById(R.id.main_top_title)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        // CALL_PHONE and READ_PHONE_STATE are already granted, so the tap should go straight to
        // the confirmation dialog.
        report.findViewById(R.id.tvPhone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        report.findViewById(R.id.tvEmail).performClick();
        // ButterKnife 的防连点在下一条消息里才放开（它是静态的，留着会吞掉下一个测试的点击）
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does; the inner
        // intent is a SENDTO with a mailto address.
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hr@company.example", mail.getDataString());
    }

    @Test
    public void eachPhonePermissionRequestGetsItsOwnAnswer() throws Exception {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // No permissions are granted in this test, so the tap makes a request; it is kept here and
        // answered after the second tap.
        ShadowActivity.PermissionsRequest first = tapPhone(report);
        // a second tap while the first prompt is open: the system cancels that request
        tapPhone(report);
        // Denying the first request should give exactly one toast, asking the user to turn on the
        // phone permission.
        answer(report, first, false);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请打开电话权限", ShadowToast.getTextOfLatestToast());

        // A fresh tap makes a new request; allowing it shows the call dialog without another
        // toast, so the count stays at 1.
        answer(report, tapPhone(report), true);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Taps the phone item, runs the work that was posted, then returns the latest permission
     * request Robolectric recorded.
     */
    private static ShadowActivity.PermissionsRequest tapPhone(ReportActivity report) {
        report.findViewById(R.id.tvPhone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(report).getLastRequestedPermission();
    }

    /** Answers a permission prompt the way the system hands the answer back to the activity. */
    private static void answer(ReportActivity report, ShadowActivity.PermissionsRequest asked, boolean allow) throws Exception {
        // New int arrays are filled with 0, which equals PERMISSION_GRANTED, so only a denial
        // needs filling; a grant also updates the application's permission state.
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The names and results go into the intent extras that Activity.dispatchActivityResult
        // reads for a permission answer.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // dispatchActivityResult is not public, so it is called through reflection; the
        // "@android:requestPermissions:" who string marks the result as a permission answer for
        // asked.requestCode.
        Method dispatch = android.app.Activity.class.getDeclaredMethod("dispatchActivityResult",
                String.class, int.class, int.class, Intent.class, String.class);
        dispatch.setAccessible(true);
        dispatch.invoke(report, "@android:requestPermissions:", asked.requestCode, android.app.Activity.RESULT_OK, answer, "answer");
        // Idling lets any work the activity posted in response to the answer run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
