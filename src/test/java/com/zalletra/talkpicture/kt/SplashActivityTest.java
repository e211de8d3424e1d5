/*
 * Checks SplashActivity's first-start protocol dialog and its routing to MainActivity. Unlike the
 * BackendTest subclasses, it starts no server. Each test grants permissions, builds the activity,
 * idles the main looper so the dialog tagged PermissionDialog is committed, and reads the next
 * started activity. The PROTOCOL_AGREE flag in SpStoreUtils decides each start: confirming stores
 * true, cancelling leaves it false so a later start asks again, and when it is preset to true a
 * deep link's data is passed on to MainActivity.
 */
package com.zalletra.talkpicture.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.ui.activity.GgxProtoActivity;
import com.zalletra.talkpicture.ui.activity.MainActivity;
import com.zalletra.talkpicture.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动：首次启动先问协议，同意后记下并进入首页；已同意的再启动直接进入，深链接转给首页
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Grants on the application object, so activities built afterwards have these four
     * permissions.
     */
    private void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void firstStartAsksForTheProtocolThenOpensHome() {
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
        // While the dialog is open, nothing has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SpStoreUtils.getBoolean(splash, "PROTOCOL_AGREE"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeGoesOnAndAsksAgainNextStart() {
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
        // Cancelling still routes to MainActivity, as the assertion below shows.
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SpStoreUtils.getBoolean(splash, "PROTOCOL_AGREE"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second start in the same test sees the same preferences, so with the flag still false
        // the dialog is shown again.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("PermissionDialog"));
    }

    @Test
    public void childPolicyLinkOpensTheChildPolicyPage() {
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
        TextView message = dialog.getView().findViewById(R.id.tv_message);
        Spanned text = (Spanned) message.getText();
        // Finds the link text in the dialog message, takes the ClickableSpan covering its first
        // character, and calls its onClick directly instead of clicking a position in the
        // TextView.
        int start = text.toString().indexOf("《儿童用户隐私政策》");
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(message);

        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The recorded intent is used to build GgxProtoActivity, so the title it shows comes from
        // that intent.
        GgxProtoActivity page = Robolectric.buildActivity(GgxProtoActivity.class, intent).setup().get();
        assertEquals("儿童用户隐私政策", ((TextView) page.findViewById(R.id.main_top_title)).getText().toString());
    }

    @Test
    public void deepLinkIsForwardedToHome() {
        grantAll();
        // The flag is preset so this start follows the already-agreed path.
        SpStoreUtils.setBoolean(RuntimeEnvironment.getApplication(), "PROTOCOL_AGREE", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("talkpicture://open?action=course"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The deep link's Uri must reach MainActivity unchanged.
        assertEquals(link.getData(), home.getData());
    }
}
