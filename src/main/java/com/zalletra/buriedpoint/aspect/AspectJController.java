/*
 * Page and click tracking woven into the BaseActivity lifecycle methods and into every onClick.
 * Lifecycle hooks run the original method and report the class name with the page's extras as
 * JSON, with onDestroy reading the extras first. Click hooks report before the original onClick,
 * naming the page, the view's resource entry name and the extras. Clicks inside a DialogFragment
 * are sent to the page that shows it.
 */
package com.zalletra.buriedpoint.aspect;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.zalletra.buriedpoint.AspectJManager;
import com.zalletra.buriedpoint.util.AspectJUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.List;

/**
 * 埋点切面：页面打开 / 离开 / 关闭与点击事件，先执行原方法体，再交给AspectJManager上报
 */
@Aspect
public class AspectJController {

    // ajc为单例切面生成的实例与aspectOf()
    private static final AspectJController ajc$perSingletonInstance = new AspectJController();
    static final boolean assertionsDisabled = !AspectJController.class.desiredAssertionStatus();

    public static AspectJController aspectOf() {
        return ajc$perSingletonInstance;
    }

    @Around("execution(* com.zalletra.library.base.BaseActivity.onResume(..))")
    public Object openActivityMethodAround(ProceedingJoinPoint joinPoint) throws Throwable {
        // The report follows the lifecycle method, so an exception thrown by it skips the report
        // and propagates.
        Object result = joinPoint.proceed();
        Object target = joinPoint.getThis();
        if (target != null) {
            AspectJManager.onActivityOpen(target.getClass().getName(), collectBundleData(target));
        }
        return result;
    }

    @Around("execution(* com.zalletra.library.base.BaseActivity.onPause(..))")
    public Object pauseActivityMethodAround(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result = joinPoint.proceed();
        Object target = joinPoint.getThis();
        if (target != null) {
            AspectJManager.onActivityPause(target.getClass().getName(), collectBundleData(target));
        }
        return result;
    }

    @Around("execution(* com.zalletra.library.base.BaseActivity.onDestroy(..))")
    public Object closeActivityMethodAround(ProceedingJoinPoint joinPoint) throws Throwable {
        Object target = joinPoint.getThis();
        // 数据在onDestroy之前取，页面销毁后intent仍在，但保持与打开时一致
        String data = target != null ? collectBundleData(target) : "";
        Object result = joinPoint.proceed();
        if (target != null) {
            AspectJManager.onActivityClose(target.getClass().getName(), data);
        }
        return result;
    }

    /**
     * Matches any method named onClick in woven code, not only View.OnClickListener; the report
     * runs before the original body.
     */
    @Around("execution(* onClick(..))")
    public Object onClickMethodAround(ProceedingJoinPoint joinPoint) throws Throwable {
        Object target = joinPoint.getThis();
        if (target != null) {
            String name = target.getClass().getName();
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("$")) {
                    // Inner and anonymous classes are cut to their outer class: "a.MainActivity$1"
                    // becomes "a.MainActivity".
                    name = name.split("\\$")[0];
                }
                // Binding helper classes are reported under the class they bind:
                // "a.MainActivity_ViewBinding" becomes "a.MainActivity".
                String targetClassName = name.contains("_ViewBinding") ? name.split("_ViewBinding")[0] : name;
                // The target is the click handler itself; when that is an inner listener rather
                // than the Activity or Fragment, this is "".
                String intentExtra = collectBundleData(target);
                Object[] objects = joinPoint.getArgs();
                // Calls whose first argument is not a View are not reported, but they still run.
                if (objects.length >= 1 && objects[0] instanceof View) {
                    View view = (View) objects[0];
                    int viewId = view.getId();
                    // Views without an id (View.NO_ID is -1) are reported with an empty id name.
                    if (viewId < 0) {
                        AspectJManager.onClick(targetClassName, "", intentExtra);
                    } else {
                        String idName;
                        try {
                            // Ids with no resource entry throw NotFoundException and are reported
                            // as "".
                            idName = view.getResources().getResourceEntryName(viewId);
                        } catch (Resources.NotFoundException e) {
                            idName = "";
                        }
                        if (target instanceof DialogFragment) {
                            FragmentActivity activity = ((DialogFragment) target).getActivity();
                            assert activity != null;
                            // Fragments of the dialog's host activity, used to find the page
                            // underneath it.
                            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                            handleDialogFragmentClickBtn(activity, fragments, targetClassName, idName, intentExtra);
                        } else {
                            AspectJManager.onClick(targetClassName, idName, intentExtra);
                        }
                    }
                }
            }
        }
        return joinPoint.proceed();
    }

    /**
     * 弹窗里的点击记在弹出它的页面下：取宿主中可见的非弹窗Fragment，没有则取Activity
     */
    public void handleDialogFragmentClickBtn(FragmentActivity activity, List<Fragment> fragments, String className, String idName, String data) {
        String pageName = activity.getClass().getName();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Each visible non-dialog fragment overwrites the earlier match, so the last one
                // in the list wins; with none, the activity's name stays.
                if (fragment != null && !(fragment instanceof DialogFragment) && fragment.isVisible()) {
                    pageName = fragment.getClass().getName();
                }
            }
        }
        // The element is the dialog class and the id joined by a slash, such as
        // "a.MyDialog/btn_ok".
        AspectJManager.onClick(pageName, className + "/" + idName, data);
    }

    /**
     * 页面参数：Activity取intent的extras，Fragment取arguments
     */
    private static String collectBundleData(Object target) {
        Bundle bundle = null;
        if (target instanceof Activity) {
            // Activities use their intent extras and Fragments their arguments; any other target,
            // or a missing bundle, gives "".
            bundle = ((Activity) target).getIntent() != null ? ((Activity) target).getIntent().getExtras() : null;
        } else if (target instanceof Fragment) {
            bundle = ((Fragment) target).getArguments();
        }
        return bundle == null ? "" : AspectJUtils.getJsonString(bundle);
    }

    /**
     * Public static route to the private collectBundleData for callers outside the class.
     */
    public static String ajc$inlineAccessMethod$com_zalletra_buriedpoint_aspect_AspectJController$com_zalletra_buriedpoint_aspect_AspectJController$collectBundleData(Object target) {
        return collectBundleData(target);
    }

    /**
     * Public static read of assertionsDisabled, which is true when assertions are off for this
     * class.
     */
    public static boolean ajc$inlineAccessFieldGet$com_zalletra_buriedpoint_aspect_AspectJController$com_zalletra_buriedpoint_aspect_AspectJController$$assertionsDisabled() {
        return assertionsDisabled;
    }
}
