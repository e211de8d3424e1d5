/*
 * Throttles click handlers by wrapping plain OnClickListener.onClick calls, matching lambdas that
 * take a View, and ButterKnife @OnClick methods in one around advice. Methods marked
 * SingleClickNot, and calls whose first argument is not a View, run unthrottled. Otherwise the
 * last accepted click time is stored as a tag on the clicked View, so each view gets its own 500
 * ms window and the aspect holds no state.
 */
package com.zalletra.aopapply.singleClick;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.zalletra.aopapply.R;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * @描述 - 防快速、连续点击aop切面
 *      切所有的点击事件（切实比较广泛，一不小心就可能切到一些想不到的点上）
 */
public class SingleClickAllAspect {
    private static final String TAG = "SingleClickAllAspect";
    private static final String ON_CLICK_NORMAL_POINTCUTS = "execution(* android.view.View.OnClickListener.onClick(..))";
    private static final String ON_CLICK_LAMBDA_KNIFE_POINTCUTS = "execution(* com.mjt..lambda*(android.view.View))";
    private static final String ON_CLICK_IN_BUTTER_KNIFE_POINTCUTS = "execution(@butterknife.OnClick * *(..))";
    private static final String ON_CLICK_IN_XML_KNIFE_POINTCUTS = "execution(* android.support.v7.app.AppCompatViewInflater.DeclaredOnClickListener.onClick(..))";
    private static final int CLICK_INTERVAL_TIME = 500;//防快速、连续点击拦截间隔时长500ms
    /**
     * A resource id is needed because View.setTag(int, Object) rejects keys that are not resource
     * ids; SingleClickAspect uses the same key, so both aspects read and write one per-view
     * timestamp.
     */
    private static final int SINGLE_CLICK_KEY = R.string.me_singleclick_tag_key;
    /**
     * 处理防重复点击事件
     */
    @Around("onClickNormalPointcuts() || onClickLambdaKnifePointcuts() || onClickInButterKnifePointcuts()")
    public void throttleClick(ProceedingJoinPoint joinPoint) throws Throwable {
        // Set before each proceed so that the catch block never runs the handler a second time.
        boolean proceeded = false;
        try {
            Signature signature = joinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // An opted-out handler neither reads nor writes the tag, so it leaves the view's
                // throttle window unchanged.
                boolean isSingleClickNot = method != null && method.isAnnotationPresent(SingleClickNot.class);
                if (isSingleClickNot) {
                    Log.e(TAG, "the click method is singleClickNot,so proceed it");
                    proceeded = true;
                    joinPoint.proceed();
                    return;
                }
            }

            //找到其中的view
            View view = getViewFromArgs(joinPoint.getArgs());
            if (view == null) {
                Log.e(TAG, "unknown type method, so proceed it");
                proceeded = true;
                joinPoint.proceed();
                return;
            }
            // Holds the elapsedRealtime of the last click let through on this view; null means
            // none has been recorded.
            Long lastClickTime = (Long) view.getTag(SINGLE_CLICK_KEY);
            if (lastClickTime == null) {
                Log.e(TAG, "the click event is first time, so proceed it");
                // There is no earlier time to compare with, so the first click is recorded and
                // passed without calling isCanClick.
                view.setTag(SINGLE_CLICK_KEY, SystemClock.elapsedRealtime());
                proceeded = true;
                joinPoint.proceed();
                return;
            }

            // Example: last accepted click at 10000 ms; a click at 10300 gives 300 < 500 and is
            // dropped, one at 10500 gives 500 and runs, moving the anchor to 10500.
            if (isCanClick(lastClickTime)) {
                Log.e(TAG, "the click event time interval is legal, so proceed it");
                // 记录点击时间锚点
                view.setTag(SINGLE_CLICK_KEY, SystemClock.elapsedRealtime());
                // 执行原方法
                proceeded = true;
                joinPoint.proceed();
                return;
            }
            // A dropped click does not update the tag, so the window counts from the last accepted
            // click, not the last attempt.
            Log.e(TAG, "throttle the click event, view id = " + view.getId());
        } catch (Throwable ex) {
            ex.printStackTrace();
            Log.e(TAG, "Throwable "+ ex.getMessage() + "//" + ex.toString());
            // Any failure in the throttling logic falls back to running the click; if the failure
            // came from proceed itself, it is rethrown instead.
            if (proceeded) {
                throw ex;
            }
            joinPoint.proceed();
        }
    }

    /**
     * 普通点击切点，监听所有OnClickListener的onClick方法
     */
    @Pointcut(value = ON_CLICK_NORMAL_POINTCUTS)
    public void onClickNormalPointcuts() {
    }

    /**
     * lambda表达式切点，监听lambda表达式实现的OnClickListener
     */
    @Pointcut(value = ON_CLICK_LAMBDA_KNIFE_POINTCUTS)
    public void onClickLambdaKnifePointcuts() {
    }

    /**
     * butterknife Onclick事件切点
     */
    @Pointcut(value = ON_CLICK_IN_BUTTER_KNIFE_POINTCUTS)
    public void onClickInButterKnifePointcuts() {
    }

    /**
     * xml动态设置clickListener的onClick切点
     */
    @Pointcut(value = ON_CLICK_IN_XML_KNIFE_POINTCUTS)
    public void setOnClickInXmlKnifePointcuts() {
    }

    /**
     * Only args[0] is examined; null or empty args, or a View in a later position, give null.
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

    public boolean isCanClick(long lastClickTime) {
        boolean isCanClick = true;
        final long nowTime = SystemClock.elapsedRealtime();
        final long timeInterval = nowTime - lastClickTime;
        //拦截间隔时长内的点击
        isCanClick = timeInterval >= CLICK_INTERVAL_TIME;
        return isCanClick;
    }
}
