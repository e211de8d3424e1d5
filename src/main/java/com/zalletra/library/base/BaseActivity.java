/*
 * Abstract base screen that runs a fixed chain of setup hooks in onCreate and manages a shared
 * progress dialog, posted toasts and RxJava subscriptions. It sends onResume, onPause, onDestroy
 * and onClick through AspectJController around advice. Each of these packs the activity and a
 * JoinPoint into a closure. The closure's run calls a static AroundBody method, which does the
 * real work, including the super call. Subclasses share context, dialogProgress, disposables and
 * mSwipeBackLayout with this class, and these are set up during onCreate.
 */
package com.zalletra.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.library.dialog.BaseActivityProgress;
import com.zalletra.library.swipebacklayout.SwipeBackLayout;
import com.zalletra.library.swipebacklayout.app.SwipeBackActivity;
import com.zalletra.library.utils.LogUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Subclasses must supply bindViews and getContentViewResId. onCreate calls those and the other
 * overridable hooks in a fixed order.
 */
public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * 当前activity
     */
    public Context context;
    /**
     * 刷新页面的handler
     */
    protected Handler refreshUi = new Handler();
    /**
     * 请求加载框
     */
    protected BaseActivityProgress dialogProgress;
    /**
     * 自行设置
     */
    protected Drawable progressAnimalDrawable;
    /**
     * RXjava生产的可以取消订阅的集合。
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 是否在onStop时取消订阅
     */
    protected boolean handleDisposables = true;


    /**
     * 子类实现，在setContentView前执行
     */
    protected void beforeContentView() {

    }

    /**
     * Order matters here. The orientation reset must come before super.onCreate. context must be
     * set before initProgressDialog uses it. The dialog and beforeContentView must run before
     * setContentView. Every view hook runs only after the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies only on API 26 exactly, and only to translucent or floating themes. Android 8.0
        // rejects a fixed screen orientation on such activities, so the declared orientation is
        // cleared before the platform sees it.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            boolean result = fixOrientation();
            LogUtil.e("BaseActivity", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        //mvp相关
        getMvpPresenter();
        // Keeps the screen on while this window is visible, for every subclass.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //数据相关
        context = this;
        setSwipeBackEnable(true);
        // Kept in a public field so subclasses can change edge tracking later. Here only the left
        // edge is tracked.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        //请求加载
        setProgressAnimalDrawable();
        // Runs after setProgressAnimalDrawable, so an override of that hook can set
        // progressAnimalDrawable before the dialog is built.
        initProgressDialog();
        beforeContentView();//子类实现，在setContentView前执行
        setContentView(getContentViewResId());
        //黄油刀绑定
        initButterKnife();
        // 获取intent数据
        getIntentDate();
        // 初始化标题
        initTitle();
        //绑定实例化的组件
        bindViews();
        // 初始化布局
        initViews();
        // 为控件添加事件
        initListeners();
        intData();
        //获取服务端数据
        getDateForService();
    }

    /**
     * Assigned in onCreate and null before then.
     */
    public SwipeBackLayout mSwipeBackLayout;

    /**
     * bind的view
     */
    protected abstract void bindViews();

    /**
     * 初始化加载动画
     */
    protected void setProgressAnimalDrawable() {
    }

    /**
     * 初始化加载
     */
    protected void initProgressDialog() {
        // The library's show call only builds the dialog; showProgressDialog shows it.
        dialogProgress = BaseActivityProgress.show(context, progressAnimalDrawable, true);

    }

    /**
     * 获取布局文件ID
     *
     * @return 直接返回布局文件Id
     */
    protected abstract int getContentViewResId();

    /**
     * 获取服务端的数据
     */
    protected void getDateForService() {

    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view has focus and a window token. With nothing
        // focused the call is skipped rather than given a null token.
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * mvp相关
     */
    protected void getMvpPresenter() {

    }

    /**
     * 初始化黄油刀
     */
    protected void initButterKnife() {

    }

    /**
     * 获取intent传递过来的数据
     */
    protected void getIntentDate() {

    }

    /**
     * 初始化标题
     */
    protected void initTitle() {

    }

    /**
     * Called after bindViews, so bound views are already available here.
     */
    protected void initViews() {
    }

    /**
     * 准备数据
     */
    protected void intData() {

    }

    /**
     * 初始化监听
     */
    protected void initListeners() {

    }

    /**
     * 显示加载框
     */
    public void showProgressDialog() {
        try {
            // Skips when the activity is finishing or the dialog was released in onDestroy, and
            // never shows a dialog that is already showing. Any exception from show is printed and
            // swallowed, so callers need no guard of their own.
            if (context != null && !isFinishing() && dialogProgress != null)
                if (!dialogProgress.isShowing())
                    dialogProgress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissProgressDialog() {
        try {
            // onPause calls this, so an open dialog is closed when the screen pauses. If the
            // activity is finishing, the dialog is instead dismissed in onDestroy.
            if (context != null && !isFinishing() && dialogProgress != null)
                if (dialogProgress.isShowing())
                    dialogProgress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示带吐司的
     *
     * @param msg
     */
    protected void showToast(final String msg) {
        if (refreshUi != null) {
            // Posting through the handler created with the activity lets callers on any thread use
            // this. The finishing check runs when the message is handled, not when it is posted.
            refreshUi.post(new Runnable() {

                public void run() {
                    if (context != null && !isFinishing())
                        addToastView(msg, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * 显示带吐司的
     *
     * @param msg
     */
    protected void showToastLong(final String msg) {
        if (refreshUi != null) {
            // Same as showToast, but passes Toast.LENGTH_LONG to addToastView.
            refreshUi.post(new Runnable() {

                public void run() {
                    if (context != null && !isFinishing())
                        addToastView(msg, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * 添加吐司的view
     *
     * @param msg
     * @param duration
     */
    protected void addToastView(String msg, int duration) {

    }

    /**
     * Static description of the onResume join point. It is built once in initJoinPoints and reused
     * on every call.
     */
    private static JoinPoint.StaticPart resumeJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Builds one static join point per advised method. The signature strings give the modifiers,
     * name, declaring type, parameter types, parameter names, exceptions and return type of that
     * method.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        resumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume",
                "com.zalletra.library.base.BaseActivity", "", "", "", "void"),
                287);
        pauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onPause",
                "com.zalletra.library.base.BaseActivity", "", "", "", "void"),
                297);
        destroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy",
                "com.zalletra.library.base.BaseActivity", "", "", "", "void"),
                324);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.zalletra.library.base.BaseActivity", "android.view.View", "v", "", "void"),
                335);
    }

    /**
     * 重新抛出异常，不要求声明受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable T is unchecked, so any Throwable, checked or not, is
        // thrown unchanged. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

    /**
     * Body of onResume, invoked from BaseActivityResumeClosure.run. It only calls super.onResume.
     */
    static final /* synthetic */ void onResumeAroundBody(BaseActivity baseActivity, org.aspectj.lang.JoinPoint joinPoint) {
        baseActivity.callSuperOnResume();
    }

    /**
     * A static method cannot call super, so this instance method gives the static body a path to
     * the inherited onResume.
     */
    private void callSuperOnResume() {
        super.onResume();
    }

    /**
     * Called when the activity has become visible.
     *
     * @see #onPause
     */
    protected void onResume() {
        try {
            // Pairs this activity with the resume join point and hands the aspect a closure
            // holding both. super.onResume runs only if the aspect runs that closure, and Android
            // requires that call.
            org.aspectj.lang.JoinPoint makeJP = Factory.makeJP(resumeJoinPoint, this, this);
            AspectJController.aspectOf().openActivityMethodAround(new BaseActivityResumeClosure(new Object[]{this, makeJP}).
                    linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked exceptions raised by the advice pass through unwrapped.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private static JoinPoint.StaticPart pauseJoinPoint;

    /**
     * Calls super.onPause first, then closes the progress dialog and hides the keyboard, so
     * neither stays up behind a paused screen.
     */
    static final /* synthetic */ void onPauseAroundBody(BaseActivity baseActivity, org.aspectj.lang.JoinPoint joinPoint) {
        baseActivity.callSuperOnPause();
        baseActivity.dismissProgressDialog();
        baseActivity.hideSoftInput();
    }

    private void callSuperOnPause() {
        super.onPause();

    }


    /**
     * Called as part of the activity lifecycle when an activity is going into
     * the background, but has not (yet) been killed.
     */
    protected void onPause() {
        try {
            // Same pattern as onResume, with BasePausedClosure carrying this activity and the
            // pause join point.
            org.aspectj.lang.JoinPoint makeJP = Factory.makeJP(pauseJoinPoint, this, this);
            AspectJController.aspectOf().pauseActivityMethodAround(new BasePausedClosure(new Object[]{
                    this, makeJP
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Passing false keeps subscriptions in disposables alive across onStop. BaseActivity then does
     * not clear them itself.
     */
    public void setHandleDisposables(boolean handleDisposables) {
        this.handleDisposables = handleDisposables;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear disposes the current subscriptions but leaves the container usable. A screen that
        // comes back through onStart can therefore add new subscriptions.
        if (handleDisposables)
            disposables.clear();
    }

    private static JoinPoint.StaticPart destroyJoinPoint;

    /**
     * Dismisses and drops the dialog before super.onDestroy, so it is closed while its window
     * still exists. Later calls to showProgressDialog and dismissProgressDialog see null and do
     * nothing.
     */
    static final /* synthetic */ void onDestroyAroundBody(BaseActivity baseActivity, org.aspectj.lang.JoinPoint joinPoint) {
        if (baseActivity.dialogProgress != null) {
            baseActivity.dialogProgress.dismiss();
            baseActivity.dialogProgress = null;
        }
        baseActivity.callSuperOnDestroy();

    }

    private void callSuperOnDestroy() {
        super.onDestroy();
    }

    protected void onDestroy() {
        try {
            // If the aspect does not run the closure, neither the dialog cleanup nor
            // super.onDestroy happens.
            org.aspectj.lang.JoinPoint makeJP = Factory.makeJP(destroyJoinPoint, this, this);
            AspectJController.aspectOf().closeActivityMethodAround(new BaseActivityDestroyClosure(new Object[]{this
                    , makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }


    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static final /* synthetic */ void onClickAroundBody(BaseActivity baseActivity, View view, org.aspectj.lang.JoinPoint joinPoint) {
    }


    /**
     * Every click delivered to this listener reaches the aspect together with the clicked view. A
     * subclass that overrides onClick bypasses this unless it calls super.onClick.
     */
    public void onClick(View view) {
        try {
            org.aspectj.lang.JoinPoint makeJP = Factory.makeJP(clickJoinPoint, this, this, view);
            AspectJController.aspectOf().onClickMethodAround(new BaseActivityClickClosure(new Object[]{this,
                    view, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //字体不随系统的字体大小改变而改变
        if (res != null && res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Check if the activity has a translucent or floating theme
     *
     * @return true if translucent or floating
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array by reflection and resolves the theme's
            // window attributes with it. It then asks ActivityInfo's hidden static
            // isTranslucentOrFloating to judge them.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // invoke takes null as its target because the method is static. The Boolean result is
            // unboxed.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            // Any reflection failure is printed and leaves the result false, so the Oreo handling
            // is skipped.
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 安卓8.0（Api Level26）透明主题下重置屏幕方向
     *
     * @return true if orientation is changed
     */
    private boolean fixOrientation() {
        try {
            // Writes SCREEN_ORIENTATION_UNSPECIFIED into Activity's private mActivityInfo, which
            // drops the orientation declared for this activity. It returns false if the field
            // cannot be reached.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Under the same API 26 and theme condition, later orientation requests are dropped after
        // logging. In every other case the request goes to the super call.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            LogUtil.e("BaseActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

}
