/*
 * Throttles only methods carrying SingleClick, using the annotation's value as the minimum gap in
 * milliseconds. When the first argument is a View, the last accepted time lives in that view's
 * tag, so views are throttled separately; otherwise a single timestamp field covers every such
 * call. The one instance from aspectOf holds that field and the current interval, which
 * throttleClick sets before consulting getViewFromArgs and isCanClick.
 */
package com.zalletra.aopapply.singleClick;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.zalletra.aopapply.R;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * @描述 - 防快速、连续点击aop切面
 *      只切标记了SingleClick注解的方法
 */
@Aspect
public class SingleClickAspect {
    /**
     * Created eagerly, so its fields are shared by all intercepted methods.
     */
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    private static final String TAG = "SingleClickAspect";
    /**
     * 切使用了SingleClick标注的方法
     */
    @Pointcut(value = ON_SINGLE_CLICK_POINTCUTS)
    private void onClickSinglePointCunt() {
    }
    private static final String ON_SINGLE_CLICK_POINTCUTS = "execution(@com.zalletra.aopapply.singleClick.SingleClick * *(..))";
    /**
     * Replaced from the annotation on each intercepted call before isCanClick reads it; 1000 only
     * holds before the first call.
     */
    private long CLICK_INTERVAL_TIME = 1000;//防快速、连续点击拦截间隔时长,默认1000ms
    /**
     * Zero means no click accepted yet. The view branch also loads the current view's tag into it,
     * so a later view-less call compares against that view's time.
     */
    private long lastClickTime = 0;//上次点击事件锚点
    private static final int SINGLE_CLICK_KEY = R.string.me_singleclick_tag_key;

    /**
     * 处理防重复点击事件
     */
    @Around("onClickSinglePointCunt()")
    public void throttleClick(ProceedingJoinPoint joinPoint) throws Throwable {
        boolean proceeded = false;
        try {
            Signature signature = joinPoint.getSignature();
            // Without a method signature the annotation cannot be read, so the call runs
            // unthrottled.
            if (!(signature instanceof MethodSignature)) {
                Log.d(TAG, "signature not instanceof MethodSignature," +
                        "so proceed it");
                proceeded = true;
                joinPoint.proceed();
                return;
            }
            Method method = ((MethodSignature) signature).getMethod();
            boolean isAnnotation = method != null && method.isAnnotationPresent(SingleClick.class);
            if (!isAnnotation) {//没有标注该注解
                Log.d(TAG, "not set annotation,so proceed it");
                proceeded = true;
                joinPoint.proceed();
                return;
            }
            // For example @SingleClick(2000) gives a 2000 ms gap, while a bare @SingleClick keeps
            // 1000.
            CLICK_INTERVAL_TIME = method.getAnnotation(SingleClick.class).value();
            Log.d(TAG, "click interval time is =" + CLICK_INTERVAL_TIME);
            //找到其中的view
            View view = getViewFromArgs(joinPoint.getArgs());
            if (view == null) {
                Log.d(TAG, "view is null");
                // Example: with interval 1000 and lastClickTime 5000, a call at 5600 ms is dropped
                // and one at 6000 ms runs and becomes the new anchor.
                if (isCanClick(lastClickTime)) {//可以点击
                    Log.d(TAG, "the click event time interval is legal");
                    // 记录点击时间锚点
                    lastClickTime = SystemClock.elapsedRealtime();
                    // 执行原方法
                    proceeded = true;
                    joinPoint.proceed();
                    return;
                }

            } else {
                Log.d(TAG, "view is have,view id =" + view.getId());
                Long lastClickTimeTag = (Long) view.getTag(SINGLE_CLICK_KEY);
                if (lastClickTimeTag == null) {
                    // A missing tag maps to 0, which isCanClick always accepts, so a view's first
                    // click runs.
                    lastClickTime = 0;
                } else {
                    lastClickTime = lastClickTimeTag;
                }
                if (isCanClick(lastClickTime)) {
                    Log.d(TAG, "the click event time interval is legal, so proceed it,view id =" + view.getId());
                    // 记录点击时间锚点
                    view.setTag(SINGLE_CLICK_KEY, SystemClock.elapsedRealtime());
                    // 执行原方法
                    proceeded = true;
                    joinPoint.proceed();
                    return;
                }


            }

            //被拦截的事件
            Log.d(TAG, "throttle the click event");
        } catch (Throwable ex) {
            ex.printStackTrace();
            Log.d(TAG, "Throwable " + ex.getMessage() + "//" + ex.toString());
            // The fallback runs the method only when the failure came before proceed; a failure
            // from the method itself is rethrown.
            if (proceeded) {
                throw ex;
            }
            joinPoint.proceed();
        }
    }

    /**
     * Only args[0] counts; a null result selects the shared-timestamp branch.
     */
    public View getViewFromArgs(Object[] args) {
        View targetView = null;
        if (args != null && args.length > 0) {
            //第一个参数为View时才处理
            if (args[0] instanceof View) {
                targetView = (View) args[0];
            }
        }
        return targetView;
    }

    /**
     * The parameter shadows the field, so the caller chooses which timestamp is compared, while
     * the interval is the field set from the annotation.
     */
    public boolean isCanClick(long lastClickTime) {
        boolean isCanClick = true;

        if (lastClickTime == 0) {
            Log.d(TAG, "lastClickTime is 0, so proceed it");
            return true;
        }
        final long nowTime = SystemClock.elapsedRealtime();
        final long timeInterval = nowTime - lastClickTime;
        //拦截间隔时长内的点击
        isCanClick = timeInterval >= CLICK_INTERVAL_TIME;
        return isCanClick;
    }
}
