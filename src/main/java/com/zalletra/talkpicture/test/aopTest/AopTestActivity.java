/*
 * Demo activity in which each button drives one annotation-based aspect: permission requests,
 * click throttling, exception guarding, async and delayed calls, scheduled tasks, caching and
 * SpStore storage. Every advised method follows the same pattern. It builds a JoinPoint from a
 * static part prepared at class load, packs the instance, its arguments and the join point into a
 * numbered closure, and passes the linked ProceedingJoinPoint to an aspect singleton. The real
 * work sits in a static method that the closure calls only when the advice proceeds. Methods with
 * two aspects nest this pattern, so the outer closure leads to a second advice step.
 */
package com.zalletra.talkpicture.test.aopTest;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletra.aopapply.aopUtil.CacheHelper;
import com.zalletra.aopapply.async.annotation.Async;
import com.zalletra.aopapply.async.aspect.AsyncAspect;
import com.zalletra.aopapply.cache.annotation.Cache;
import com.zalletra.aopapply.cache.annotation.CacheEvict;
import com.zalletra.aopapply.cache.aspect.CacheAspect;
import com.zalletra.aopapply.cache.aspect.CacheEvictAspect;
import com.zalletra.aopapply.delay.annotation.Delay;
import com.zalletra.aopapply.delay.annotation.DelayCancel;
import com.zalletra.aopapply.delay.aspect.DelayAspect;
import com.zalletra.aopapply.delay.aspect.DelayCancelAspect;
import com.zalletra.aopapply.exceptionSafe.annotation.Safe;
import com.zalletra.aopapply.exceptionSafe.aspect.SafeAspect;
import com.zalletra.aopapply.permissionCheck.annotation.PermissionCanceled;
import com.zalletra.aopapply.permissionCheck.annotation.PermissionDenied;
import com.zalletra.aopapply.permissionCheck.annotation.PermissionRequest;
import com.zalletra.aopapply.permissionCheck.aspect.PermissionAspect;
import com.zalletra.aopapply.permissionCheck.bean.DenyBean;
import com.zalletra.aopapply.permissionCheck.util.DeniedHintUtil;
import com.zalletra.aopapply.scheduled.annotation.Scheduled;
import com.zalletra.aopapply.scheduled.annotation.ScheduledCancel;
import com.zalletra.aopapply.scheduled.aspect.ScheduledAspect;
import com.zalletra.aopapply.scheduled.aspect.ScheduledCancelAspect;
import com.zalletra.aopapply.singleClick.SingleClick;
import com.zalletra.aopapply.singleClick.SingleClickAspect;
import com.zalletra.aopapply.spStore.annotation.SpStore;
import com.zalletra.aopapply.spStore.annotation.SpStoreEvict;
import com.zalletra.aopapply.spStore.aspect.SpStoreAspect;
import com.zalletra.aopapply.spStore.aspect.SpStoreEvictAspect;
import com.zalletra.aopapply.timeConsume.TimeConsumeAspect;
import com.zalletra.aopapply.timeConsume.TimesLog;
import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.test.aopTest.bean.TestCacheBean;
import com.zalletra.talkpicture.test.aopTest.util.TestUtil;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class AopTestActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static join point parts, one per advised method, set once by initJoinPoints. Each one holds
     * the signature of its method, and Factory.makeJP combines it with the live target and
     * arguments on every call.
     */
    private static JoinPoint.StaticPart onCreatePart;
    private static JoinPoint.StaticPart onClickPart;
    private static JoinPoint.StaticPart requestOnePermissionPart;
    /**
     * Lazily cached annotation of the matching method. It is read by reflection on first use and
     * reused afterwards, and stays null until that method is first called.
     */
    private static Annotation requestOnePermissionAnnotation;
    private static JoinPoint.StaticPart requestMorePermissionPart;
    private static Annotation requestMorePermissionAnnotation;
    private static JoinPoint.StaticPart safePart;
    private static Annotation safeAnnotation;
    private static JoinPoint.StaticPart asynPart;
    private static Annotation asynAnnotation;
    private static JoinPoint.StaticPart delayPart;
    private static Annotation delayAnnotation;
    private static JoinPoint.StaticPart delayCancelPart;
    private static Annotation delayCancelAnnotation;
    private static JoinPoint.StaticPart scheduledPart;
    private static Annotation scheduledAnnotation;
    private static JoinPoint.StaticPart cancelScheduledPart;
    private static Annotation cancelScheduledAnnotation;
    private static JoinPoint.StaticPart cacheBeanPart;
    private static Annotation cacheBeanAnnotation;
    private static JoinPoint.StaticPart cacheEvictPart;
    /**
     * cacheEvict and cacheEvictB each carry two annotations, so each has one cache field for its
     * Safe annotation and another for its CacheEvict annotation.
     */
    private static Annotation cacheEvictSafeAnnotation;
    private static Annotation cacheEvictAnnotation;
    private static JoinPoint.StaticPart cacheEvictBPart;
    private static Annotation cacheEvictBSafeAnnotation;
    private static Annotation cacheEvictBAnnotation;
    private static JoinPoint.StaticPart cacheBeanTwoPart;
    private static Annotation cacheBeanTwoAnnotation;
    private static JoinPoint.StaticPart cacheEvictAllPart;
    private static Annotation cacheEvictAllAnnotation;
    private static JoinPoint.StaticPart spStorePart;
    private static Annotation spStoreAnnotation;
    private static JoinPoint.StaticPart spEvictPart;
    private static Annotation spEvictAnnotation;
    private static JoinPoint.StaticPart spEvictAllPart;
    private static Annotation spEvictAllAnnotation;

    /**
     * Log tag used by dispatchClick and by the delay bodies.
     */
    private static final String logTag="AopTestActivity";
    /**
     * These view references stay null until initViews runs, and initViews runs only when the
     * timing advice on onCreate proceeds.
     */
    TextView requestOnePermissionButton;
    TextView requestMorePermissionButton;
    TextView downLoadButton;
    TextView asynButton;
    TextView delayButton;
    TextView delayCancelButton;
    TextView scheduledButton;
    TextView scheduledCancelButton;
    TextView cacheButton;
    TextView cacheEvictButton;
    TextView cacheEvictBButton;
    TextView getCacheButton;
    TextView cacheEvictAllButton;
    TextView cacheTwoButton;
    TextView getCacheTwoButton;
    TextView spStoreButton;
    TextView spEvictButton;
    TextView getSpButton;
    TextView spClearAllButton;
    /**
     * Target of showCachedImage. It is assigned in initViews like the buttons.
     */
    ImageView showImage;

    static {
        // Runs once at class load, so every static part is set before any instance method passes
        // it to Factory.makeJP.
        initJoinPoints();
    }

    // Builds the static join point parts handed to the aspects.
    private static void initJoinPoints() {
        // The file name and class given here label every static part this factory makes.
        Factory factory = new Factory("AopTestActivity.java", AopTestActivity.class);
        // Each signature gives the aspects the method's name, declaring type, parameter types and
        // names, and return type. Renaming a method or changing its parameters means updating its
        // entry here as well.
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.zalletra.talkpicture.test.aopTest.AopTestActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 79);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "android.view.View",
                "v", "", "void"), 127);
        cacheBeanPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cacheBean", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "java.util.ArrayList"), 268);
        cacheEvictPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cacheEvict", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "void"), 344);
        cacheEvictBPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cacheEvictB", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "void"), 351);
        cacheBeanTwoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cacheBeanTwo", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "com.zalletra.talkpicture.test.aopTest.bean.TestCacheBean"), 391);
        cacheEvictAllPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cacheEvictAll", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "void"), 409);
        spStorePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "spStore", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "boolean"), 432);
        spEvictPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "spEvict", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "", "void"),
                454);
        spEvictAllPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "spEvictAll", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "void"), 459);
        requestOnePermissionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestOnePermission", "com.zalletra.talkpicture.test.aopTest.AopTestActivity",
                "android.view.View", "v", "", "void"), 194);
        requestMorePermissionPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestMorePermission", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "",
                "", "", "void"), 201);
        safePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "safe", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "android.view.View",
                "view", "", "void"), 217);
        asynPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "asyn", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "android.view.View",
                "view", "", "void"), 229);
        delayPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "delay", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "", "void"),
                234);
        delayCancelPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "delayCancel", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "void"), 240);
        scheduledPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "scheduled", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "void"), 247);
        cancelScheduledPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cancelScheduled", "com.zalletra.talkpicture.test.aopTest.AopTestActivity", "", "", "",
                "void"), 253);
    }

    /**
     * Body of onCreate, reached only through the closure that the timing advice proceeds on. It
     * runs the superclass onCreate, inflates the layout, looks up every button and the image view,
     * and registers this activity as the click listener of each button.
     */
    static final void initViews(AopTestActivity activity, Bundle savedInstanceStatus, JoinPoint joinPoint) {
        // This must come first, because AppCompatActivity expects super.onCreate before a content
        // view is set. A static method cannot use super, so the call goes through superOnCreate.
        activity.superOnCreate(savedInstanceStatus);
        // findViewById finds these ids only after the layout is set, so this step comes before
        // every lookup.
        activity.setContentView(R.layout.activity_aop_test);
        activity.showImage= (ImageView) activity.findViewById(R.id.iv_show);
        activity.requestOnePermissionButton= (TextView) activity.findViewById(R.id.tv_01);
        activity.requestMorePermissionButton= (TextView) activity.findViewById(R.id.tv_02);
        activity.downLoadButton= (TextView) activity.findViewById(R.id.tv_03);
        activity.asynButton= (TextView) activity.findViewById(R.id.tv_04);
        activity.delayButton= (TextView) activity.findViewById(R.id.delay);
        activity.delayCancelButton= (TextView) activity.findViewById(R.id.delayCancel);
        activity.scheduledButton= (TextView) activity.findViewById(R.id.scheduled);
        activity.scheduledCancelButton= (TextView) activity.findViewById(R.id.scheduledCancel);
        activity.cacheButton= (TextView) activity.findViewById(R.id.cache);
        activity.cacheEvictButton= (TextView) activity.findViewById(R.id.cacheEvict);
        activity.cacheEvictBButton= (TextView) activity.findViewById(R.id.cacheEvictB);
        activity.getCacheButton= (TextView) activity.findViewById(R.id.getCache);
        activity.cacheEvictAllButton= (TextView) activity.findViewById(R.id.cacheEvictAll);

        activity.cacheTwoButton= (TextView) activity.findViewById(R.id.cacheTwo);
        activity.getCacheTwoButton= (TextView) activity.findViewById(R.id.getCacheTwo);

        activity.spStoreButton= (TextView) activity.findViewById(R.id.spStore);
        activity.spEvictButton= (TextView) activity.findViewById(R.id.spEvict);
        activity.getSpButton= (TextView) activity.findViewById(R.id.getSp);
        activity.spClearAllButton= (TextView) activity.findViewById(R.id.spClearAll);

        // All buttons share onClick, which tells them apart by view id.
        activity.requestOnePermissionButton.setOnClickListener(activity);
        activity.requestMorePermissionButton.setOnClickListener(activity);
        activity.downLoadButton.setOnClickListener(activity);
        activity.asynButton.setOnClickListener(activity);
        activity.delayButton.setOnClickListener(activity);
        activity.delayCancelButton.setOnClickListener(activity);
        activity.scheduledButton.setOnClickListener(activity);
        activity.scheduledCancelButton.setOnClickListener(activity);
        activity.cacheButton.setOnClickListener(activity);
        activity.cacheEvictButton.setOnClickListener(activity);
        activity.cacheEvictBButton.setOnClickListener(activity);
        activity.getCacheButton.setOnClickListener(activity);
        activity.cacheEvictAllButton.setOnClickListener(activity);
        activity.cacheTwoButton.setOnClickListener(activity);
        activity.getCacheTwoButton.setOnClickListener(activity);
        activity.spStoreButton.setOnClickListener(activity);
        activity.spEvictButton.setOnClickListener(activity);
        activity.getSpButton.setOnClickListener(activity);
        activity.spClearAllButton.setOnClickListener(activity);
    }

    /**
     * Passes the onCreate body to TimeConsumeAspect as a closure. Both the superclass onCreate and
     * the view setup run only if that advice proceeds.
     */
    @TimesLog
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceStatus) {
        try {
            // The activity is both this and the target, and the Bundle is the only argument
            // recorded.
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceStatus);
            TimeConsumeAspect aspect = TimeConsumeAspect.aspectOf();
            Object[] state = {this, savedInstanceStatus, joinPoint};
            // The closure carries the same three values the join point describes, in the order
            // AjcClosure1 reads them.
            aspect.timeConsume(new AopTestActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Body of onClick, which maps the clicked view's id to one action. Most actions call this
     * activity's public advised methods, so their own aspects apply on top of the click advice. An
     * id with no case does nothing.
     */
    static final void dispatchClick(AopTestActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()){
            case R.id.tv_01:
                LogUtil.e(logTag,"click permission one");
                // Calls the public method rather than its body, so single-click throttling and the
                // permission request both run.
                activity.requestOnePermission(view);
                break;
            case R.id.tv_02:
                LogUtil.e(logTag,"click permission two");
                activity.requestMorePermission();
                break;
            case R.id.tv_03:
                // The download goes through TestUtil with the activity as its argument, and no
                // advice of this class wraps it.
                new TestUtil().downLoadFile(activity);
                break;
            case R.id.tv_04:
                activity.asyn(view);
                break;
            case R.id.delay:
                activity.delay();
                break;
            case R.id.delayCancel:
                activity.delayCancel();
                break;
            case R.id.scheduled:
                activity.scheduled();
                break;
            case R.id.scheduledCancel:
                activity.cancelScheduled();
                break;
            case R.id.cache:
                activity.cacheBean();
                break;
            case R.id.cacheEvict:
                activity.cacheEvict();
                break;
            case R.id.cacheEvictB:
                activity.cacheEvictB();
                break;
            case R.id.getCache:
                // Plain method with no advice. It reads the cached bitmap directly.
                activity.showCachedImage();
                break;
            case R.id.cacheEvictAll:
                activity.cacheEvictAll();
                break;
            case R.id.cacheTwo:
                activity.cacheBeanTwo();
                break;
            case R.id.getCacheTwo:
                activity.onGetCacheTwo();
                break;
            case R.id.spStore:
                activity.spStore();
                break;
            case R.id.spEvict:
                activity.spEvict();
                break;
            case R.id.getSp:
                activity.onGetSp();
                break;
            case R.id.spClearAll:
                activity.spEvictAll();
                break;
        }
    }

    /**
     * Sends each click through AspectJController's around advice. dispatchClick runs only when
     * that advice proceeds.
     */
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, view);
            AspectJController controller = AspectJController.aspectOf();
            Object[] state = {this, view, joinPoint};
            // The closure holds the activity, the view and the join point in the order AjcClosure3
            // reads them.
            controller.onClickMethodAround(new AopTestActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Innermost step of requestOnePermission. It is reached after the single-click advice and then
     * the permission advice both proceed.
     */
    static final void requestOnePermissionBody(AopTestActivity activity, View view, JoinPoint joinPoint) {
    }

    /**
     * Second layer of requestOnePermission, reached when the single-click advice proceeds. It
     * wraps the body in another closure and passes it, with the method's PermissionRequest
     * annotation, to PermissionAspect.
     */
    static final void aroundRequestOnePermission(AopTestActivity activity, View view, JoinPoint joinPoint) {
        try {
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {activity, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure5(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = requestOnePermissionAnnotation;
            // The first call looks up the annotation by reflection and stores it, and later calls
            // reuse the static field. If the method is renamed or its parameters change,
            // getDeclaredMethod throws NoSuchMethodException, which rethrow passes on.
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("requestOnePermission", View.class)
                        .getAnnotation(PermissionRequest.class);
                requestOnePermissionAnnotation = annotation;
            }
            aspect.requestPermission(proceedingJoinPoint, (PermissionRequest) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * SingleClickAspect receives the closure first, so the throttle check comes before the
     * permission request. The annotation asks for CAMERA with request code 8.
     */
    @SingleClick
    @PermissionRequest(value = android.Manifest.permission.CAMERA, rationale = "Camera 权限", requestCode = 8)
    public void requestOnePermission(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestOnePermissionPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.throttleClick(new AopTestActivity$AjcClosure7(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @PermissionCanceled
    public void onePermissionC(DenyBean denyBean){
    }

    /**
     * Takes the DenyBean for a denied permission and shows the hint dialog for it on this
     * activity.
     */
    @PermissionDenied
    public void onePermissionD(DenyBean denyBean){
        DeniedHintUtil.showHintDialog(this,denyBean);
    }

    /**
     * Innermost step of requestMorePermission. It is reached after the single-click advice and
     * then the permission advice proceed.
     */
    static final void requestMorePermissionBody(AopTestActivity activity, JoinPoint joinPoint) {
    }

    /**
     * Middle layer of requestMorePermission. It wraps the body in a closure and passes it to
     * PermissionAspect with the method's PermissionRequest annotation: three permissions and
     * request code 66.
     */
    static final void aroundRequestMorePermission(AopTestActivity activity, JoinPoint joinPoint) {
        try {
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {activity, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure9(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = requestMorePermissionAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("requestMorePermission")
                        .getAnnotation(PermissionRequest.class);
                requestMorePermissionAnnotation = annotation;
            }
            aspect.requestPermission(proceedingJoinPoint, (PermissionRequest) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 权限申请
     */
    @SingleClick(5000L)
    @PermissionRequest(value = {android.Manifest.permission.CAMERA,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CALL_PHONE},
            rationale = "Camera 权限",requestCode = 66)
    public void requestMorePermission(){
        // Outer layer. SingleClickAspect gets the closure first, with 5000L as the SingleClick
        // value, and its proceed leads to aroundRequestMorePermission.
        try {
            // The method takes no arguments, so makeJP gets only the static part, this and the
            // target.
            JoinPoint joinPoint = Factory.makeJP(requestMorePermissionPart, this, this);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.throttleClick(new AopTestActivity$AjcClosure11(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of safe. It runs only when SafeAspect proceeds.
     */
    static final void safeBody(AopTestActivity activity, View view, JoinPoint joinPoint) {
    }

    /**
     * Wraps the body for SafeAspect. The annotation's callBack string names throwMethod, so
     * renaming that method breaks the link.
     */
    @Safe(callBack = "throwMethod")
    public void safe(View view){
        try {
            JoinPoint joinPoint = Factory.makeJP(safePart, this, this, view);
            SafeAspect aspect = SafeAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure13(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = safeAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("safe", View.class).getAnnotation(Safe.class);
                safeAnnotation = annotation;
            }
            // The cached Safe annotation travels with the join point, so the aspect can read
            // callBack.
            aspect.handleExceptionMethod(proceedingJoinPoint, (Safe) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The Safe annotation on safe names this method. Its only parameter is the Throwable.
     */
    @com.zalletra.aopapply.aopUtil.Callback
    public void throwMethod(Throwable throwable){
    }

    /**
     * Body of asyn. It runs only when AsyncAspect proceeds.
     */
    static final void asynBody(AopTestActivity activity, View view, JoinPoint joinPoint) {
    }

    /**
     * Passes the closure and the annotation, whose scheduler is "IO", to AsyncAspect. That aspect
     * decides which thread runs the body.
     */
    @Async(scheduler = "IO")
    public void asyn(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(asynPart, this, this, view);
            AsyncAspect aspect = AsyncAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure15(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = asynAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("asyn", View.class).getAnnotation(Async.class);
                asynAnnotation = annotation;
            }
            aspect.asyncAspectjx(proceedingJoinPoint, (Async) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of delay. It logs the current thread name, which shows where the delayed call ended up
     * running.
     */
    static final void logDelay(AopTestActivity activity, JoinPoint joinPoint) {
        LogUtil.e(logTag,"delay: >>>>>"+Thread.currentThread().getName());
    }

    /**
     * The annotation sets a 2000 ms delay, async true, key delayTest and priority 7. DelayAspect
     * reads these values when the closure is passed to it.
     */
    @Delay(delay = 2000,async = true,key = "delayTest",priority = 7, timeUnit = TimeUnit.MILLISECONDS)
    public void delay() {
        try {
            JoinPoint joinPoint = Factory.makeJP(delayPart, this, this);
            DelayAspect aspect = DelayAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure17(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = delayAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("delay").getAnnotation(Delay.class);
                delayAnnotation = annotation;
            }
            // Only DelayAspect can proceed into logDelay, so whether and when the body runs
            // depends on it.
            aspect.doDelayMethod(proceedingJoinPoint, (Delay) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of delayCancel. It runs when DelayCancelAspect proceeds.
     */
    static final void logCancelDelay(AopTestActivity activity, JoinPoint joinPoint) {
        LogUtil.e(logTag,"cancelDelay: >>>>");
    }

    /**
     * Shares the key delayTest with delay, which ties this cancel to that delayed task.
     */
    @DelayCancel(key = "delayTest")
    public void delayCancel() {
        try {
            JoinPoint joinPoint = Factory.makeJP(delayCancelPart, this, this);
            DelayCancelAspect aspect = DelayCancelAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure19(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = delayCancelAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("delayCancel").getAnnotation(DelayCancel.class);
                delayCancelAnnotation = annotation;
            }
            aspect.doDelayAwayMethod(proceedingJoinPoint, (DelayCancel) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Counter written by incrementCounter, resetCounter and taskExpiredCallback.
     */
    private int scheduledCount = 0;

    /**
     * Body of scheduled. It adds one to scheduledCount each time ScheduledAspect proceeds through
     * AjcClosure21.
     */
    static final void incrementCounter(AopTestActivity activity, JoinPoint joinPoint) {
        activity.scheduledCount++;
    }

    /**
     * The annotation sets key scheduled, 10 counts, a 2000 ms initial delay and a 1000 ms
     * interval, and names taskExpiredCallback as the expiry method.
     */
    @Scheduled(key = "scheduled", counts = 10, initialDelay = 2000, interval = 1000, timeUnit = TimeUnit.MILLISECONDS,
            taskExpiredCallback = "taskExpiredCallback")
    public void scheduled() {
        try {
            JoinPoint joinPoint = Factory.makeJP(scheduledPart, this, this);
            ScheduledAspect aspect = ScheduledAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure21(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = scheduledAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("scheduled").getAnnotation(Scheduled.class);
                scheduledAnnotation = annotation;
            }
            // This call returns after the aspect handles the join point. Any repeated runs of the
            // body go through the same closure via proceed.
            aspect.doScheduledMethod(proceedingJoinPoint, (Scheduled) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of cancelScheduled. It sets scheduledCount back to zero.
     */
    static final void resetCounter(AopTestActivity activity, JoinPoint joinPoint) {
        activity.scheduledCount = 0;
    }

    /**
     * Uses the same key as scheduled, which ties this cancel to that task.
     */
    @ScheduledCancel(key = "scheduled")
    public void cancelScheduled() {
        try {
            JoinPoint joinPoint = Factory.makeJP(cancelScheduledPart, this, this);
            ScheduledCancelAspect aspect = ScheduledCancelAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure23(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = cancelScheduledAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("cancelScheduled")
                        .getAnnotation(ScheduledCancel.class);
                cancelScheduledAnnotation = annotation;
            }
            aspect.doScheduledCancelMethod(proceedingJoinPoint, (ScheduledCancel) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /** 定时方法过期自动调用的回调方法                   */
    @com.zalletra.aopapply.aopUtil.Callback
    public void taskExpiredCallback() {
        // Clears the counter in the same way as the cancelScheduled body.
        scheduledCount = 0;
    }

    /**
     * Body of cacheBean. It builds a list of 10 TestCacheBean entries with identical field values.
     */
    static final ArrayList<TestCacheBean> buildBeanList(AopTestActivity activity, JoinPoint joinPoint) {
        ArrayList<TestCacheBean> arrayList = new ArrayList<>();

        // Each pass creates a new Household and a new bean, so no two entries share an object.
        for (int i = 0; i < 10; i++) {
            TestCacheBean.Household household = new TestCacheBean.Household();
            household.setName("中国");
            household.setAddress("北京");
            household.setCode("北京");
            household.setMemo("西城区");

            TestCacheBean bean = new TestCacheBean();
            bean.setName("小红");
            bean.setPhone("20");
            bean.setRemark("男");
            bean.setHousehold(household);
            arrayList.add(bean);
        }

        return arrayList;
    }

    /**
     * The annotation stores the result under key testCacheBean, with expiry 20 and dataType
     * Serializable.
     */
    @Cache(expiry = 20,dataType = "Serializable",key = "testCacheBean")
    public ArrayList<TestCacheBean> cacheBean() {
        try {
            JoinPoint joinPoint = Factory.makeJP(cacheBeanPart, this, this);
            CacheAspect aspect = CacheAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure25(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = cacheBeanAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("cacheBean").getAnnotation(Cache.class);
                cacheBeanAnnotation = annotation;
            }
            // Whatever doCacheMethod returns is cast to ArrayList. A value of any other non-null
            // type would raise ClassCastException here.
            return (ArrayList) aspect.doCacheMethod(proceedingJoinPoint, (Cache) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of cacheEvict. It is reached after CacheEvictAspect and then SafeAspect proceed.
     */
    static final void cacheEvictBody(AopTestActivity activity, JoinPoint joinPoint) {
    }

    /**
     * Inner layer of cacheEvict. It wraps the body in a closure and passes it, with the Safe
     * annotation of cacheEvict, to SafeAspect.
     */
    static final void cacheEvictSafeAdvice(AopTestActivity activity, JoinPoint joinPoint) {
        try {
            SafeAspect aspect = SafeAspect.aspectOf();
            Object[] state = {activity, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure27(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = cacheEvictSafeAnnotation;
            if (annotation == null) {
                // Reads Safe, not CacheEvict, from the same method. That is why this annotation
                // has a cache field separate from cacheEvictAnnotation.
                annotation = AopTestActivity.class.getDeclaredMethod("cacheEvict").getAnnotation(Safe.class);
                cacheEvictSafeAnnotation = annotation;
            }
            aspect.handleExceptionMethod(proceedingJoinPoint, (Safe) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * CacheEvictAspect is the outer advice, with key testCacheBean and beforeInvocation false. Its
     * proceed leads into the Safe layer.
     */
    @CacheEvict(key = "testCacheBean",allEntries = false,beforeInvocation = false)
    @Safe
    public void cacheEvict() {
        try {
            JoinPoint joinPoint = Factory.makeJP(cacheEvictPart, this, this);
            CacheEvictAspect aspect = CacheEvictAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // This closure leads to cacheEvictSafeAdvice, not to the body, which produces the
            // two-layer chain.
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure29(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = cacheEvictAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("cacheEvict").getAnnotation(CacheEvict.class);
                cacheEvictAnnotation = annotation;
            }
            aspect.doCacheEvictMethod(proceedingJoinPoint, (CacheEvict) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of cacheEvictB. It is reached after CacheEvictAspect and then SafeAspect proceed.
     */
    static final void cacheEvictBBody(AopTestActivity activity, JoinPoint joinPoint) {
    }

    /**
     * Inner layer of cacheEvictB. It passes a closure for the body, with the Safe annotation of
     * cacheEvictB, to SafeAspect.
     */
    static final void cacheEvictBSafeAdvice(AopTestActivity activity, JoinPoint joinPoint) {
        try {
            SafeAspect aspect = SafeAspect.aspectOf();
            Object[] state = {activity, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure31(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = cacheEvictBSafeAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("cacheEvictB").getAnnotation(Safe.class);
                cacheEvictBSafeAnnotation = annotation;
            }
            aspect.handleExceptionMethod(proceedingJoinPoint, (Safe) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same key and same two-layer chain as cacheEvict, but with beforeInvocation true.
     */
    @CacheEvict(key = "testCacheBean",allEntries = false,beforeInvocation = true)
    @Safe
    public void cacheEvictB() {
        try {
            JoinPoint joinPoint = Factory.makeJP(cacheEvictBPart, this, this);
            CacheEvictAspect aspect = CacheEvictAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure33(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = cacheEvictBAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("cacheEvictB").getAnnotation(CacheEvict.class);
                cacheEvictBAnnotation = annotation;
            }
            aspect.doCacheEvictMethod(proceedingJoinPoint, (CacheEvict) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void onGetCacheTwo(){

    }
    public void onGetSp(){

    }

    /**
     * Loads the bitmap stored under key testCacheBean through CacheHelper and shows it. initViews
     * must already have set showImage.
     */
    public void showCachedImage(){
        CacheHelper cacheHelper = CacheHelper.get(this);
        Bitmap bitmap = cacheHelper.getAsBitmap("testCacheBean");
        showImage.setImageBitmap(bitmap);
    }

    /**
     * Body of cacheEvictAll. It runs when CacheEvictAspect proceeds.
     */
    static final void cacheEvictAllBody(AopTestActivity activity, JoinPoint joinPoint) {
    }

    /**
     * allEntries is true and the key is empty. The aspect receives both values through the
     * annotation.
     */
    @CacheEvict(key = "",allEntries = true)
    public void cacheEvictAll() {
        try {
            JoinPoint joinPoint = Factory.makeJP(cacheEvictAllPart, this, this);
            CacheEvictAspect aspect = CacheEvictAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure37(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = cacheEvictAllAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("cacheEvictAll").getAnnotation(CacheEvict.class);
                cacheEvictAllAnnotation = annotation;
            }
            aspect.doCacheEvictMethod(proceedingJoinPoint, (CacheEvict) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of cacheBeanTwo. It builds one TestCacheBean with the same field values as each entry
     * from buildBeanList.
     */
    static final TestCacheBean buildBean(AopTestActivity activity, JoinPoint joinPoint) {

        TestCacheBean.Household household = new TestCacheBean.Household();
        household.setName("中国");
        household.setAddress("北京");
        household.setCode("北京");
        household.setMemo("西城区");

        TestCacheBean bean = new TestCacheBean();
        bean.setName("小红");
        bean.setPhone("20");
        bean.setRemark("男");
        bean.setHousehold(household);

        return bean;
    }

    /**
     * Key testCacheBeanTwo with expiry 20. No dataType is given, so the annotation's default
     * applies.
     */
    @Cache(expiry = 20,key = "testCacheBeanTwo")
    public TestCacheBean cacheBeanTwo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(cacheBeanTwoPart, this, this);
            CacheAspect aspect = CacheAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure35(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = cacheBeanTwoAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("cacheBeanTwo").getAnnotation(Cache.class);
                cacheBeanTwoAnnotation = annotation;
            }
            // The aspect's Object result is cast to TestCacheBean. A value of any other non-null
            // type would raise ClassCastException.
            return (TestCacheBean) aspect.doCacheMethod(proceedingJoinPoint, (Cache) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of spStore. It returns true, and that is the value SpStoreAspect gets when it proceeds.
     */
    static final boolean spStoreBody(AopTestActivity activity, JoinPoint joinPoint) {
        Integer integer = 666;
        Long aLong = 888L;
        Float aFloat = 999f;

        return true;
    }

    /**
     * Key setSpStore1 with isAsync true.
     */
    @SpStore(key = "setSpStore1",isAsync = true)
    public boolean spStore() {
        try {
            JoinPoint joinPoint = Factory.makeJP(spStorePart, this, this);
            SpStoreAspect aspect = SpStoreAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure39(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = spStoreAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("spStore").getAnnotation(SpStore.class);
                spStoreAnnotation = annotation;
            }
            // doSpMethod returns an Object, and Conversions.booleanValue turns it back into the
            // primitive result.
            return Conversions.booleanValue(aspect.doSpMethod(proceedingJoinPoint, (SpStore) annotation));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of spEvict. It runs when SpStoreEvictAspect proceeds.
     */
    static final void spEvictBody(AopTestActivity activity, JoinPoint joinPoint) {
    }

    /**
     * Evicts key setSpStore1, the key spStore writes, with beforeInvocation and isAsync both true.
     */
    @SpStoreEvict(key = "setSpStore1",allEntries = false,beforeInvocation = true,isAsync = true)
    public void spEvict() {
        try {
            JoinPoint joinPoint = Factory.makeJP(spEvictPart, this, this);
            SpStoreEvictAspect aspect = SpStoreEvictAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure41(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = spEvictAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("spEvict").getAnnotation(SpStoreEvict.class);
                spEvictAnnotation = annotation;
            }
            aspect.doSpEvictMethod(proceedingJoinPoint, (SpStoreEvict) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of spEvictAll. It runs when SpStoreEvictAspect proceeds.
     */
    static final void spEvictAllBody(AopTestActivity activity, JoinPoint joinPoint) {
    }

    /**
     * allEntries is true and the key is empty. The other flags match spEvict.
     */
    @SpStoreEvict(key = "",allEntries = true,beforeInvocation = true,isAsync = true)
    public void spEvictAll() {
        try {
            JoinPoint joinPoint = Factory.makeJP(spEvictAllPart, this, this);
            SpStoreEvictAspect aspect = SpStoreEvictAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AopTestActivity$AjcClosure43(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = spEvictAllAnnotation;
            if (annotation == null) {
                annotation = AopTestActivity.class.getDeclaredMethod("spEvictAll").getAnnotation(SpStoreEvict.class);
                spEvictAllAnnotation = annotation;
            }
            aspect.doSpEvictMethod(proceedingJoinPoint, (SpStoreEvict) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchecked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erases to Throwable, so the original throwable leaves
        // unchanged even if it is checked. The method never returns normally. Its RuntimeException
        // return type only lets callers write throw rethrow(...) to end a catch block.
        throw (T) thrown;
    }

    /**
     * Lets the static initViews reach AppCompatActivity.onCreate, which static code cannot call
     * through super.
     */
    private void superOnCreate(Bundle savedInstanceStatus) {
        super.onCreate(savedInstanceStatus);
    }

}
