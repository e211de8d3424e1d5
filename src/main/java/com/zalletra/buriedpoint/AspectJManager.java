/*
 * Forwards page open, pause, close, stay-time and click events to one AspectJCallBack set through
 * init, and each forwarder does nothing while no callback is set. Clicks take a longer path:
 * onClick builds an AspectJ join point and hands it to onClickAdvice, which may report the clicked
 * view under its owning class name and then always ends in onClickBody, where the callback gets
 * the original arguments. The callback sits in a single static field shared by all callers, so
 * init must run before any events are wanted.
 */
package com.zalletra.buriedpoint;

import android.content.res.Resources;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.zalletra.buriedpoint.aspect.AspectJController;
import com.zalletra.buriedpoint.implement.AspectJCallBack;
import com.zalletra.library.utils.LogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

public class AspectJManager {

    /**
     * Shared by every static forwarder; it is null until init runs, and a later init replaces it.
     */
    private static AspectJCallBack callBack;

    public static void init(AspectJCallBack aspectJCallBack) {
        callBack = aspectJCallBack;
    }

    public static void onActivityOpen(String className, String data) {
        if (callBack != null) {
            callBack.onActivityOpen(className, data);
        }
    }

    public static void onFragmentOpen(String className, String data) {
        if (callBack != null) {
            callBack.onFragmentOpen(className, data);
        }
    }

    public static void onActivityPause(String className, String data) {
        if (callBack != null) {
            callBack.onActivityPause(className, data);
        }
    }

    public static void onActivityClose(String className, String data) {
        if (callBack != null) {
            callBack.onActivityClose(className, data);
        }
    }

    public static void onFragmentClose(String className, String data) {
        if (callBack != null) {
            callBack.onFragmentClose(className, data);
        }
    }

    public static void onClick(String className, String id, String data) {
        // The join point is made with no this or target object and carries the three arguments, so
        // getArgs in the advice returns className, id and data in that order.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) null, (Object) null, new Object[]{className, id, data});
        // The same object is passed twice, once as a plain JoinPoint and once cast to
        // ProceedingJoinPoint; the advice reads the this object and the args from the cast one.
        onClickAdvice(className, id, data, makeJP, AspectJController.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Static description of the onClick execution. ajc$preClinit fills it in the static
     * initializer, so it exists before the first onClick builds a join point from it.
     */
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    // 为织入的onClick方法创建静态连接点
    private static void ajc$preClinit() {
        Factory factory = new Factory("AspectJManager.java", AspectJManager.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "onClick", "com.zalletra.buriedpoint.AspectJManager", "java.lang.String:java.lang.String:java.lang.String", "className:id:data", "", "void"), 20);
    }

    // onClick原本的方法体
    private static final void onClickBody(String className, String id, String data, JoinPoint joinPoint) {
        if (callBack != null) {
            callBack.onClick(className, id, data);
        }
    }

    // AspectJController的环绕通知：先上报被点击控件，再执行原方法体
    private static final void onClickAdvice(String className, String id, String data,
                                            JoinPoint thisJoinPoint, AspectJController aspectJController, ProceedingJoinPoint ajcPjp0) {
        // The object the join point runs in; when it is null all reporting is skipped and only
        // onClickBody runs.
        Object uncheckedTarget = ajcPjp0.getThis();
        if (uncheckedTarget != null) {
            String name = uncheckedTarget.getClass().getName();
            if (!TextUtils.isEmpty(name)) {
                // Keeps only the outer class of an inner or anonymous class, e.g.
                // com.app.MainActivity$1 becomes com.app.MainActivity.
                if (name.contains("$")) {
                    name = name.split("\\$")[0];
                }
                String targetClassName;
                // A view binding helper class is reported as the class it binds, e.g.
                // MainActivity_ViewBinding becomes MainActivity.
                if (name.contains("_ViewBinding")) {
                    targetClassName = name.split("_ViewBinding")[0];
                } else {
                    targetClassName = name;
                }
                final String intentExtra = AspectJController.ajc$inlineAccessMethod$com_zalletra_buriedpoint_aspect_AspectJController$com_zalletra_buriedpoint_aspect_AspectJController$collectBundleData(uncheckedTarget);
                LogUtil.d("aspectj params data", "类名：" + targetClassName +  "    参数：" + intentExtra);

                Object[] objects = ajcPjp0.getArgs();
                // Only a call whose first argument is a View is reported here; any other call goes
                // straight to onClickBody.
                if (objects.length >= 1 && objects[0] instanceof View) {
                    //根据控件的id去查找
                    View view = (View) objects[0];
                    int viewId = view.getId();
                    // A negative id, such as View.NO_ID (-1), has no resource name, so the click
                    // is reported with an empty id.
                    if (viewId < 0) {
                        // Re-enters onClick. That inner join point has no this object, so its
                        // advice skips this block and goes straight to onClickBody, which gives
                        // the callback targetClassName, an empty id and intentExtra.
                        onClick(targetClassName, "", intentExtra);
                    } else {
                        // An id that is not a resource, such as one made at runtime, is reported
                        // with an empty name.
                        String idName;
                        try {
                            idName = view.getResources().getResourceEntryName(viewId);
                        } catch (Resources.NotFoundException e) {
                            idName = "";
                        }
                        // A click inside a DialogFragment goes to the controller together with the
                        // host activity and its fragment list instead of being reported directly.
                        if (uncheckedTarget instanceof DialogFragment) {
                            FragmentActivity activity = ((DialogFragment) uncheckedTarget).getActivity();
                            // This null check on the activity runs only when assertions are
                            // enabled.
                            if (!AspectJController.ajc$inlineAccessFieldGet$com_zalletra_buriedpoint_aspect_AspectJController$com_zalletra_buriedpoint_aspect_AspectJController$$assertionsDisabled()
                                    && activity == null) {
                                throw new AssertionError();
                            }
                            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                            aspectJController.handleDialogFragmentClickBtn(activity, fragments, targetClassName, idName, intentExtra);
                        } else {
                            // Reported through the same re-entry as above, so the callback gets
                            // the class name and the resource entry name.
                            onClick(targetClassName, idName, intentExtra);
                        }
                    }
                }
            }
        }
        // Always runs last, so the callback also gets the arguments onClick was first called with,
        // after any report made above.
        onClickBody(className, id, data, ajcPjp0);
    }

    public static void onActivityStatTime(String className, String data1, long stayTime) {
        if (callBack != null) {
            callBack.onActivityStatTime(className, data1, stayTime);
        }
    }

    public static void onFragmentStatTime(String className, String data1, long stayTime) {
        if (callBack != null) {
            callBack.onFragmentStatTime(className, data1, stayTime);
        }
    }



}
