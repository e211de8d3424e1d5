/*
 * Application entry point that starts usage statistics, sets up crash handling, downloads, a local
 * database, debug tooling and network monitoring, and applies a stored eye setting to each started
 * BaseActivity. attachBaseContext runs first: on Android P and later it gives non-main processes
 * their own WebView data folder, then it installs MultiDex. onCreate starts StatService before
 * handing over to BaseApplication.onCreate. initApp and handleInitSdk override BaseApplication
 * hooks. uniqueId and statusFlag are public statics that any part of the app can read.
 */
package com.zalletra.talkpicture;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalletra.aopapply.aopUtil.AopHelper;
import com.zalletra.buriedpoint.util.AppCollectUtil;
import com.zalletra.debugtools.utils.DebugTConfig;
import com.zalletra.debugtools.utils.DebugToolHelper;
import com.zalletra.debugtools.utils.LogUtil;
import com.zalletra.library.base.BaseApplication;
import com.zalletra.library.utils.DeviceUtils;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.base.BaseActivity;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.controll.GreenDaoManager;
import com.zalletra.talkpicture.crashsafe.Cockroach;
import com.zalletra.talkpicture.crashsafe.CrashLog;
import com.zalletra.talkpicture.crashsafe.DebugSafeModeUI;
import com.zalletra.talkpicture.crashsafe.ExceptionHandler;
import com.zalletra.talkpicture.util.DebuggerUtils;
import com.zalletra.talkpicture.util.Foreground;
import com.zalletra.talkpicture.util.SplashAdWrapper;
import com.zalletra.talkpicture.util.net.NetworkStateManager;

public class AppAppaction extends BaseApplication {
    /**
     * Empty until initApp fills it from DeviceUtils.getUniqueId.
     */
    public static String uniqueId = "";
    private AppCollectUtil collectUtil;
    public static String statusFlag = "1";
    private static final String TAG = "AppAppaction";


    @Override
    public void onCreate() {

        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setStartType(true);
        // Statistics are started before super.onCreate, so they are already running during the
        // base class's own setup.
        StatService.start(this);

        super.onCreate();


    }

    @Override
    protected void initApp() {
        new SplashAdWrapper(AppAppaction.this);
        uniqueId = DeviceUtils.getUniqueId(AppAppaction.getInstance());

    }

    @Override
    public void handleInitSdk() {
        super.handleInitSdk();
        DebuggerUtils.checkDebugger(this);
        setupCrashHandler();
        Foreground.register(this);
        AppCollectUtil.getInstance(this);
        initBugly();
        // Configures the downloader once for the process, with URL-connection connections that
        // give up after 5000 ms on connect or read; none of it takes effect until commit.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(5000) // set connection timeout.
                        .readTimeout(5000) // set read timeout.
                ))
                .commit();
        initActivityCallBack();
        AopHelper.init(this);
        GreenDaoManager.getInstance();


        // Log output is turned off. The debug tool gets the cookie header name, the stored member
        // id key and activity class names as plain strings, so renaming those activities means
        // updating these strings too.
        LogUtil.enabled = false;
        DebugTConfig tConfig = new DebugTConfig();
        tConfig.setCookieHeader("Set-Cookie")
                .setMemberIdKey("user_constant_member_id")
                .setLoginActivityName("com.zalletra.talkpicture.ui.activity.LoginActivity")
                .setWebViewActivity(new String[]{"com.zalletra.talkpicture.ui.activity.JSWebViewActivity", "url"})
                .setTestActivityName("com.zalletra.talkpicture.test.aopTest.AopTestActivity");
        DebugToolHelper.init(this,tConfig);

        NetworkStateManager.INSTAN.init(getApplicationContext());
        //网络监听初始化
    }

    @Override
    protected void attachBaseContext(Context base) {
        // setDataDirectorySuffix has to run before any WebView is created in the process, which is
        // why the suffix is set here, at the earliest point the application code runs.
        super.attachBaseContext(base);
        //版本适配多进程，加载各自WebView数据文件夹
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            initWebViewDataSuffix(this);
        }
        MultiDex.install(this);
    }

    /**
     * 每个进程的WebView数据存储独立开，互不影响
     *
     * @param cxt
     */
    public void initWebViewDataSuffix(Context cxt) {
        // Only processes whose name differs from the application id get a suffix, so the main
        // process keeps the default WebView folder. A process named com.zalletra.talkpicture:web
        // would store its data in a folder suffixed with that name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(cxt);
            if (!"com.zalletra.talkpicture".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);//处理多进程，webView独立数据存储
            }
        }
    }

    /**
     * Finds this process's name by matching the running process list against Process.myPid().
     * Returns null for a null context or when no entry matches.
     */
    public String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }


    private void setupCrashHandler() {

            // The earlier default handler is captured before Cockroach.install, so the
            // black-screen case can still hand a crash to it.
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            final Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            DebugSafeModeUI.init(this);
            Cockroach.install(this, new ExceptionHandler() {

                        @Override
                        protected void onEnterSafeMode() {
                        }

                        @Override
                        protected void handleException(final Thread thread, final Throwable e) {


                            // The crash is written to the local crash log and then reported to
                            // Bugly. A failure in either step is only printed, so the handler
                            // itself does not throw.
                            try {
                                CrashLog.save(getApplicationContext(), e);
                                CrashReport.postCatchedException(e);
                            } catch (Exception e1) {
                       
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        protected void onCaughtException(final Throwable throwable) {
                            throwable.printStackTrace();
                        }


                        @Override
                        protected void onMayBeBlackScreen(Throwable throwable) {
                            // Reports the main thread with a new RuntimeException instead of the
                            // caught throwable, so the earlier handler treats it as a crash of
                            // that thread.
                            final Thread thread = Looper.getMainLooper().getThread();
                            defaultHandler.uncaughtException(thread, new RuntimeException("black screen"));
                        }
                    }
            );

    }

    private void initBugly() {
        // The third argument to initCrashReport turns on Bugly's debug mode.
        Context context = getApplicationContext();
// 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    protected void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        // Only BaseActivity instances are checked. closeEye runs only when the stored eye value is
        // exactly 0; a missing, empty or other value leaves the activity as it is.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            String eyeState = SpStoreUtils.getString(getApplicationContext(), Constant.setEyeKey);
            if (!TextUtils.isEmpty(eyeState)) {
                if (eyeState.equals("0")) {
                    baseActivity.closeEye();

                }
            }
        }
    }
}
