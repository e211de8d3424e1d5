package com.zalletra.talkpicture.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J8 关于我们：检查更新（已是最新 / 有新版本时下载并交给安装器）；举报监督页可拨电话、发邮件
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndReportTest extends BackendTest {

    @Test
    public void versionCheckOffersTheUpdateAndInstallsIt() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.ll_update).performClick();
        waitFor(() -> "已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        JsonObject version = server.data().getAsJsonObject("version");
        version.addProperty("maxNewVersion", "1.9.2");
        version.addProperty("adviceMsg", "修复了一些问题");
        about.findViewById(R.id.ll_update).performClick();
        waitFor(() -> !about.getSupportFragmentManager().getFragments().isEmpty());
        DialogFragment dialog = null;
        for (Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        assertEquals("修复了一些问题", ((TextView) dialog.getView().findViewById(R.id.tvMsg)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.getView().findViewById(R.id.tvSure).performClick();
        // 下载器的消息带延时：让主线程时钟跟着走
        for (int i = 0; i < 500 && !about.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        Intent install = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void reportOffersCallAndMail() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.tv_report).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("举报监督", ((TextView) report.findViewById(R.id.main_top_title)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        report.findViewById(R.id.tvPhone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        report.findViewById(R.id.tvEmail).performClick();
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hr@company.example", mail.getDataString());
    }
}
