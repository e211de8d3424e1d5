/*
 * Exercises the debug environment switcher: the hidden entry through repeated version taps and a
 * password, and the switcher screen's wheels, switches, clear-all button and floating label. setUp
 * hands the helper the application context, resets every stored setting so tests do not leak into
 * each other, and registers a Recorder on the default EventBus to capture every SeEventMessage.
 * Helpers open the host or switcher screen with a full lifecycle and pick a wheel value through
 * the popup the screen shows. Assertions read stored values back through SwitchEnvironmentHelper,
 * the recorded events and Robolectric shadows.
 */
package com.zalletra.debugtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalletra.debugtools.switchEnvironment.bean.SeEventMessage;
import com.zalletra.debugtools.switchEnvironment.ui.SwitchEnvironmentAtivity;
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;
import com.zalletra.debugtools.widget.WheelView;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.test.aopTest.AopTestActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchEnvironmentTest {

    /**
     * Collects every SeEventMessage delivered by EventBus, in the order of delivery.
     */
    public static class Recorder {
        final List<SeEventMessage> events = new ArrayList<>();

        @Subscribe
        public void on(SeEventMessage msg) {
            events.add(msg);
        }

        boolean has(String data) {
            // Matches by the data string only; an event whose data is null never matches, since
            // equals on a non-null string returns false for null.
            for (SeEventMessage e : events) if (data.equals(e.getData())) return true;
            return false;
        }
    }

    private final Recorder recorder = new Recorder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SwitchEnvironmentHelper.setContext(app);
        SwitchEnvironmentHelper.resetAll();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        // The default EventBus is process-wide, so a recorder left registered would also receive
        // events from later tests.
        EventBus.getDefault().unregister(recorder);
    }

    private HostActivity tapVersionSixTimesAndEnter(String password) {
        // setup runs through onStart, where HostActivity registers itself for the open event.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        for (int i = 0; i < 6; i++) {
            SwitchEnvironmentHelper.onVersionClick(host);
        }
        // The sixth tap is expected to show a password dialog whose only view is the text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, so the open event reaches HostActivity before the
        // test checks what it started.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private SwitchEnvironmentAtivity openScreen() {
        return Robolectric.buildActivity(SwitchEnvironmentAtivity.class).setup().get();
    }

    private void pickWithWheel(SwitchEnvironmentAtivity screen, int rowId, int index) {
        screen.findViewById(rowId).performClick();
        // Clicking the row is expected to show a popup; the application shadow returns the most
        // recently shown one.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        ((WheelView) content.findViewById(R.id.wheelview)).setSeletion(index);
        // Only tv_select confirms the choice; setting the wheel alone changes nothing stored.
        content.findViewById(R.id.tv_select).performClick();
    }

    @Test
    public void sixTapsAndRightPasswordOpenSwitchScreen() {
        HostActivity host = tapVersionSixTimesAndEnter("mengmengda");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SwitchEnvironmentAtivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void openTestStartsTheAppsTestActivity() {
        SwitchEnvironmentAtivity screen = openScreen();

        screen.findViewById(R.id.tv_open_test).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AopTestActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordDoesNotOpen() {
        HostActivity host = tapVersionSixTimesAndEnter("guess");

        // Nothing is started, and the toast quotes the typed text back to the user.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("\"guess\"此密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedEnvironmentReachesCookieAndEvents() {
        SwitchEnvironmentAtivity screen = openScreen();

        pickWithWheel(screen, R.id.ll_develop_environment_value, 1);
        pickWithWheel(screen, R.id.ll_develop_environment_num, 3);
        ((EditText) screen.findViewById(R.id.et_develop_env_tag)).setText("feat");
        screen.findViewById(R.id.tv_develop_env_ok).performClick();

        // The stored style equals the wheel index, and index 1 is labelled "stage".
        assertEquals(1, SwitchEnvironmentHelper.getEnvStyle());
        assertEquals(3, SwitchEnvironmentHelper.getEnvNum());
        assertEquals("stage", ((TextView) screen.findViewById(R.id.tv_develop_environment_value)).getText().toString());
        assertTrue(recorder.has("SEL_ENVRIONMENT_OK_debugtool_se"));
        // The cookie joins flag, number and tag as name=value pairs separated by semicolons.
        assertEquals("env_flag=stage;env_num=3;env_tag=feat", SwitchEnvironmentHelper.buildCookie());
    }

    @Test
    public void togglesAreStoredAndAnnounced() {
        SwitchEnvironmentAtivity screen = openScreen();

        screen.findViewById(R.id.switch_closs_kickoff).performClick();
        screen.findViewById(R.id.switch_vconsole).performClick();

        assertTrue(SwitchEnvironmentHelper.isEnvCloseKickoff());
        assertTrue(SwitchEnvironmentHelper.isH5VConsole());
        // The kickoff switch was clicked first, so its event is the first recorded, with the new
        // state true as content.
        SeEventMessage kickoff = recorder.events.get(0);
        assertEquals("SEL_KICKOFF_ISCLOSE_STATE_debugtool_se", kickoff.getData());
        assertEquals(true, kickoff.getContent());
    }

    @Test
    public void clearAllResetsEverything() {
        // Stored before the screen opens, so the screen starts from these non-default values.
        SwitchEnvironmentHelper.savePassword("mengmengda");
        SwitchEnvironmentHelper.saveEnvStyle(2);
        SwitchEnvironmentHelper.saveEnvNum(5);
        SwitchEnvironmentHelper.saveEnvCloseKickoff(true);
        SwitchEnvironmentAtivity screen = openScreen();

        screen.findViewById(R.id.tv_clear_all).performClick();

        assertEquals(0, SwitchEnvironmentHelper.getEnvStyle());
        assertEquals(0, SwitchEnvironmentHelper.getEnvNum());
        // After clear-all the password reads back as an empty string rather than null.
        assertEquals("", SwitchEnvironmentHelper.getPassword());
        assertEquals(false, SwitchEnvironmentHelper.isEnvCloseKickoff());
        assertTrue(recorder.has("clear_all_debugtool"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void floatWindowShowsEnvironment() {
        // Grants the overlay permission in Robolectric, so the switcher is allowed to add its
        // floating view.
        ShadowSettings.setCanDrawOverlays(true);
        SwitchEnvironmentAtivity screen = openScreen();

        screen.findViewById(R.id.switch_isshowfloat).performClick();
        pickWithWheel(screen, R.id.ll_develop_environment_value, 2);
        pickWithWheel(screen, R.id.ll_develop_environment_num, 7);

        String shown = "";
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Keeps the text of the last DraggableFloatView found among all views added to the window
        // manager.
        for (View v : windows.getViews()) {
            if (v instanceof com.zalletra.debugtools.switchEnvironment.draggableFloat.DraggableFloatView) {
                shown = ((TextView) v).getText().toString();
            }
        }
        // Wheel index 2 shows as "beta", followed by the chosen number; the shown text doubles as
        // the failure message.
        assertTrue(shown, shown.contains("beta=7"));
    }
}
