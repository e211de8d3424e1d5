/*
 * Robolectric tests for the sample activity that exercises the AOP annotations. Clicks on its
 * views trigger annotated methods, and the tests check the side effects: started activities, log
 * lines, a private counter, cache entries and shared preferences. RxJava's computation scheduler
 * is replaced by a TestScheduler, so timed work moves only when advance() steps the virtual clock.
 * Work on other schedulers runs on real threads and is awaited by polling. The last test drives
 * SafeAspect directly with a hand-built join point.
 */
package com.zalletra.aopapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.zalletra.aopapply.aopUtil.AopHelper;
import com.zalletra.aopapply.aopUtil.Callback;
import com.zalletra.aopapply.aopUtil.CacheHelper;
import com.zalletra.aopapply.exceptionSafe.annotation.Safe;
import com.zalletra.aopapply.exceptionSafe.aspect.SafeAspect;
import com.zalletra.aopapply.permissionCheck.activity.AopPermissionActivity;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.test.aopTest.AopTestActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AopTestActivityTest {
    /**
     * Virtual clock behind every computation-scheduler timer; time passes only through
     * advanceTimeBy.
     */
    private final TestScheduler timer = new TestScheduler();
    private Application app;
    private AopTestActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AopHelper receives the application before the activity is created, and the onCreate log
        // check depends on what runs during creation.
        AopHelper.init(app);
        // The handler answers every request for the computation scheduler with the test clock, so
        // timers the activity creates run on it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        activity = Robolectric.buildActivity(AopTestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resetting restores the default handlers; otherwise the TestScheduler and any schedule
        // hook would carry into later tests.
        RxJavaPlugins.reset();
    }

    private void click(int id) {
        ((TextView) activity.findViewById(id)).performClick();
        // Idling runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void advance(long seconds) {
        // Moving the clock fires due timers synchronously on this thread; the idle then drains
        // what they posted to the main looper.
        timer.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 100 times 20 ms, about two seconds, for lines logged from background threads.
     */
    private static boolean awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !logged(tag, text); i++) {
            Thread.sleep(20);
        }
        return logged(tag, text);
    }

    private int scheduledCount() throws Exception {
        // The counter is private, so it is read by reflection from the current activity instance.
        Field field = AopTestActivity.class.getDeclaredField("scheduledCount");
        field.setAccessible(true);
        return field.getInt(activity);
    }

    @Test
    public void timesLogLogsOnCreate() {
        assertTrue(logged("TimeLog", "onCreate : "));
    }

    @Test
    public void singleClickDropsSecondClickWithinInterval() {
        click(R.id.tv_01);
        click(R.id.tv_01);
        // Only the first of two quick clicks starts an activity; the second is dropped.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After 1000 ms of main-looper time the interval has passed, so a click is accepted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(R.id.tv_01);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionRunsTheMethod() {
        // With the permission already granted, the permission activity finishes at once and the
        // annotated method runs and logs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.tv_03);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AopPermissionActivity permissionActivity = Robolectric.buildActivity(AopPermissionActivity.class, intent).setup().get();

        assertTrue(permissionActivity.isFinishing());
        assertTrue(logged("TestUtil", "downLoadFile: storage permission granted"));
    }

    @Test
    public void refusedPermissionCallsPermissionDenied() {
        click(R.id.tv_01);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AopPermissionActivity permissionActivity = Robolectric.buildActivity(AopPermissionActivity.class, intent).setup().get();
        String[] asked = shadowOf(permissionActivity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);

        // The permission result is fed in by hand with request code 8 and a denial for the asked
        // permission.
        permissionActivity.onRequestPermissionsResult(8, asked, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The denial path shows a dialog with this message and finishes the permission activity.
        assertEquals("相机权限被禁止，需要手动打开", shadowOf(dialog).getMessage().toString());
        assertTrue(permissionActivity.isFinishing());
    }

    @Test
    public void asyncRunsOffTheMainThread() throws InterruptedException {
        final List<String> threads = Collections.synchronizedList(new ArrayList<>());
        // Every runnable that any RxJava scheduler runs is wrapped to record the name of the
        // thread it runs on.
        RxJavaPlugins.setScheduleHandler(run -> () -> {
            threads.add(Thread.currentThread().getName());
            run.run();
        });
        click(R.id.tv_04);
        // the body is handed to an IO worker (the main thread only gets the observeOn drain)
        for (int i = 0; i < 100 && !threads.toString().contains("RxCachedThreadScheduler"); i++) {
            Thread.sleep(20);
        }
        // RxCachedThreadScheduler is the thread-name prefix of RxJava's IO workers; finding it
        // shows the body left the main thread.
        assertTrue(threads.toString(), threads.toString().contains("RxCachedThreadScheduler"));
    }

    @Test
    public void delayRunsLaterAndDelayCancelStopsIt() throws InterruptedException {
        click(R.id.delay);
        // the timer is subscribed on the priority thread: let it reach the clock first
        Thread.sleep(200);
        advance(1);
        assertFalse(logged("AopTestActivity", "delay: >>>>>"));
        advance(1);
        // No log at 1 s and the log at 2 s means the delay is over one second and at most two; the
        // line ends with the executing thread's name.
        assertTrue(awaitLog("AopTestActivity", "delay: >>>>>aop-priority-7"));

        ShadowLog.clear();
        click(R.id.delay);
        click(R.id.delay);
        // Two pending delays, then a cancel; after three virtual seconds the cancel has logged and
        // neither delayed call has.
        click(R.id.delayCancel);
        advance(3);
        assertTrue(logged("AopTestActivity", "cancelDelay: >>>>"));
        // An extra real wait gives a late delayed call on another thread time to appear.
        Thread.sleep(200);
        assertFalse(logged("AopTestActivity", "delay: >>>>>"));
    }

    @Test
    public void scheduledRepeatsAndScheduledCancelStopsIt() throws Exception {
        click(R.id.scheduled);
        advance(1);
        assertEquals(0, scheduledCount());
        advance(3);
        // No run by 1 s and three runs by 4 s.
        assertEquals(3, scheduledCount());

        click(R.id.scheduledCancel);
        advance(5);
        // After the cancel the counter reads 0 and five more seconds bring no further runs.
        assertEquals(0, scheduledCount());
    }

    @Test
    public void scheduledStopsAfterCountsAndCallsExpiredCallback() throws Exception {
        click(R.id.scheduled);
        advance(10);
        // Ten virtual seconds leave the counter at 9.
        assertEquals(9, scheduledCount());
        advance(1);
        // 第10次执行后任务过期，taskExpiredCallback 清零计数
        assertEquals(0, scheduledCount());
        advance(5);
        // Once expired, the task does not run again.
        assertEquals(0, scheduledCount());
    }

    @Test
    public void cacheStoresResultAndCacheEvictRemovesIt() {
        CacheHelper cache = CacheHelper.get(app);
        click(R.id.cache);
        // The click stores a list of 10 entries under testCacheBean.
        assertEquals(10, ((List<?>) cache.getAsObject("testCacheBean")).size());
        click(R.id.cacheEvict);
        assertNull(cache.getAsObject("testCacheBean"));

        click(R.id.cache);
        click(R.id.cacheTwo);
        // evictAll removes both keys at once.
        click(R.id.cacheEvictAll);
        assertNull(cache.getAsObject("testCacheBean"));
        assertNull(cache.getAsObject("testCacheBeanTwo"));
    }

    @Test
    public void spStoreSavesAndSpStoreEvictClears() {
        click(R.id.spStore);
        // The annotated store writes into the share_data preferences file.
        assertTrue(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getBoolean("setSpStore1", false));
        click(R.id.spEvict);
        assertFalse(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).contains("setSpStore1"));
        click(R.id.spStore);
        click(R.id.spClearAll);
        // Clearing empties the whole file, not just the keys the test set.
        assertTrue(app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    public static class Thrower {
        Throwable caught;

        /**
         * The test never runs this body; the join point's closure supplies a throwing body
         * instead.
         */
        @Safe(callBack = "onError")
        public void boom() {
        }

        /**
         * Takes exactly one Throwable, the signature the aspect looks up.
         */
        @Callback
        public void onError(Throwable throwable) {
            caught = throwable;
        }
    }

    /** Its callback is declared on Thrower. */
    public static class ChildThrower extends Thrower {
    }

    @Test
    public void safeCatchesTheExceptionAndCallsTheCallback() throws Throwable {
        // The target is a ChildThrower, which declares nothing itself, so the callback lookup must
        // climb to Thrower to find onError.
        Thrower thrower = new ChildThrower();
        // The factory builds an AspectJ static part describing execution of boom, the same kind of
        // data woven code passes to the advice.
        Factory factory = new Factory("Thrower.java", Thrower.class);
        JoinPoint.StaticPart part = factory.makeSJP("method-execution", factory.makeMethodSig("1", "boom",
                Thrower.class.getName(), "", "", "", "void"), 1);
        final IllegalStateException failure = new IllegalStateException("boom");
        // The closure's join point has thrower as both this and target, so getThis returns it;
        // running the closure throws failure as if boom had failed.
        AroundClosure body = new AroundClosure(new Object[]{Factory.makeJP(part, thrower, thrower)}) {
            @Override
            public Object run(Object[] args) {
                throw failure;
            }
        };

        // The annotation is read from the real boom method, so the advice sees callBack "onError".
        SafeAspect.aspectOf().handleExceptionMethod(body.linkClosureAndJoinPoint(69648),
                Thrower.class.getMethod("boom").getAnnotation(Safe.class));

        // assertSame shows that the exact thrown instance reached the callback, not a wrapper.
        assertSame(failure, thrower.caught);
    }
}
