package com.zalletra.talkpicture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The README's start command (not part of the test run): runs the app under Robolectric as a device
 * would. The back-end stand-in is started and the app pointed at it, Robolectric has created
 * AppAppaction from the manifest, the LAUNCHER activity is started with a launcher's intent, and each
 * activity reached is printed with its visible texts. What a new user does is done on the way: the
 * consent dialog is agreed to (its "agree" button, R.id.btn_confirm), the system permission prompt is
 * allowed, and the My tab is opened on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Besides starting the server, this points the app's URLs at it and binds the download
        // service.
        BackendServer server = TestBackend.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first LAUNCHER activity in the manifest; get(0) throws if there is none.
            String launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
            launcher.setClassName(RuntimeEnvironment.getApplication(), launch);
            Activity activity = start(launcher);
            List<Activity> reached = new ArrayList<>();
            List<Object> answered = new ArrayList<>();
            // At most 40 rounds, so a screen that never leads anywhere still ends the run.
            for (int round = 0; round < 40 && activity != null; round++) {
                run(1000);
                // Each activity is printed only once, although a round may revisit it.
                if (!reached.contains(activity)) {
                    reached.add(activity);
                    print(activity);
                }
                // The consent dialog comes first; continue re-runs the round on the same activity.
                if (click(R.id.btn_confirm)) {
                    System.out.println("  [user] agrees to the protocol");
                    continue;
                }
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                // getLastRequestedPermission keeps returning the same request, so answered stops
                // it from being answered twice.
                if (asked != null && !answered.contains(asked)) {
                    answered.add(asked);
                    System.out.println("  [user] allows " + String.join(", ", asked.requestedPermissions));
                    // Grants in the shadow first, then delivers the result so the activity sees
                    // all permissions granted.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                    int[] granted = new int[asked.requestedPermissions.length];
                    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                    continue;
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                // An intent without a component targets another app, so it is logged and not
                // started.
                if (next != null && next.getComponent() == null) {
                    System.out.println("  [system] " + next.getAction() + " " + next.getData() + " (not a screen of this app)");
                    continue;
                }
                if (next != null) {
                    // An explicit intent becomes the next activity, and the previous one is left
                    // as it is.
                    activity = start(next);
                    continue;
                }
                // Only once MainActivity has nothing else pending is the My tab opened, after
                // which the run stops.
                if (activity.getClass().getSimpleName().equals("MainActivity") && click(R.id.rl_my)) {
                    System.out.println("  [user] opens the My tab");
                    run(1000);
                    print(activity);
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // Needs an explicit component; implicit intents are filtered out before this is called.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run for the given time while requests run on their own threads. */
    private static void run(long millis) throws InterruptedException {
        // 50 ms steps advance the looper clock and also sleep real time, so results from request
        // threads can arrive; run(1000) makes 20 steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Clicks the first shown view with this id in any window. */
    private static boolean click(int id) throws Exception {
        for (View root : roots()) {
            View view = root.findViewById(id);
            // Hidden views are skipped, and a click is followed by 300 ms of running.
            if (view != null && view.isShown()) {
                view.performClick();
                run(300);
                return true;
            }
        }
        return false;
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        for (View root : roots()) {
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            if (!texts.isEmpty()) {
                System.out.println("   " + texts);
            }
        }
    }

    private static void texts(View view, List<String> into) {
        // A hidden view hides its whole subtree, so its children are not visited either.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The root views of every window shown: activities, dialogs, popups. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() throws Exception {
        // WindowManagerGlobal.mViews is a hidden framework field that holds the root view of every
        // attached window.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // A copy, so reversing it leaves the framework's list untouched.
        List<View> roots = new ArrayList<>((List<View>) views.get(instance));
        // Newest window first, so a dialog is searched before the activity beneath it.
        java.util.Collections.reverse(roots);
        return roots;
    }
}
