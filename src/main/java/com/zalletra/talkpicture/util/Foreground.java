/*
 * Tracks whether the app has any started activity by counting onActivityStarted and
 * onActivityStopped calls on one shared instance. The count reaching zero marks the app as in the
 * background, and the next start brings it back. At each transition analytics data may be flushed
 * and a debug floating view is hidden or refreshed. register must be called with the Application
 * for any of this to run.
 */
package com.zalletra.talkpicture.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalletra.buriedpoint.util.AppCollectUtil;
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.AppAppaction;

public class Foreground implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private static String TAG = "Foreground";

    /**
     * Starts false, so the very first activity start skips the return-to-foreground branch.
     */
    private boolean inBackground = false;
    /**
     * Set by every lifecycle callback, including destroyed, so it holds the last activity that
     * reported any event rather than the one on screen.
     */
    private Activity currentActivity;
    private int activityCount = 0;
    private static Foreground instance = new Foreground();

    private Foreground() {

    }

    public static void register(Application app) {
        // Lifecycle callbacks need API 14; below that nothing is registered and the count stays
        // zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app.registerActivityLifecycleCallbacks(instance);
            app.registerComponentCallbacks(instance);
        }
    }

    public static Foreground getInstance() {
        return instance;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if (++activityCount >= 1) {
            if (inBackground) {
                inBackground = false;
                // On return to the foreground, data is forced out only when the stored statistics
                // flag is exactly the string false.
                String isAgreeStatistics = SpStoreUtils.getString(activity, "statistics");
                if(!TextUtils.isEmpty(isAgreeStatistics) && isAgreeStatistics.equals("false")){//同意统计传true，不同意统计传false
                    AppCollectUtil.getInstance(AppAppaction.instance).forceSend(); //进前台之后交互一下，发送数据
                }
                SwitchEnvironmentHelper.refreshFloat();
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
        currentActivity = activity;
        // Example: with two started activities, one stops and the count is 1, so nothing happens;
        // the second stops, the count is 0, and the background branch runs once because
        // inBackground guards it.
        if(--activityCount <= 0){
            if(!inBackground){
                inBackground = true;
                AppCollectUtil.getInstance(AppAppaction.instance).forceSend();  //切到后台之后，发送数据
                SwitchEnvironmentHelper.dismissFloat();
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        currentActivity = activity;
    }

    public void onActivityDestroyed(Activity activity) {
        currentActivity = activity;
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onLowMemory() {

    }

    public void onTrimMemory(int level) {

    }

    public void unregister(AppAppaction app) {
        app.unregisterActivityLifecycleCallbacks(this);
        app.unregisterComponentCallbacks(this);
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
