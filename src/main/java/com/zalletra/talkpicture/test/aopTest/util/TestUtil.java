/*
 * Runs a method that needs a permission through PermissionAspect from a class that is not a
 * Context. A static join point describes downLoadFile(Activity). Each call builds a join point
 * from it, wraps the method body in an AroundClosure, and hands both, with the method's
 * PermissionRequest annotation, to the aspect, which decides whether the body runs.
 */
package com.zalletra.talkpicture.test.aopTest.util;

import android.Manifest;
import android.app.Activity;

import com.zalletra.aopapply.permissionCheck.annotation.PermissionRequest;
import com.zalletra.aopapply.permissionCheck.aspect.PermissionAspect;
import com.zalletra.library.utils.LogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 不是 Context 的类里申请权限：权限切面从方法的第一个参数取 Context
 */
public class TestUtil {
    /**
     * Built once in the static block and shared by every call; it records the method's name,
     * declaring type, parameter type and name, and void return.
     */
    private static final JoinPoint.StaticPart downLoadFilePart;

    static {
        Factory factory = new Factory("TestUtil.java", TestUtil.class);
        downLoadFilePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "downLoadFile", "com.zalletra.talkpicture.test.aopTest.util.TestUtil",
                "android.app.Activity", "activity", "", "void"), 30);
    }

    @PermissionRequest(value = Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode = 9)
    public void downLoadFile(Activity activity) {
        // The join point carries this object and the activity as the only argument, which is where
        // the aspect finds its Context.
        JoinPoint joinPoint = Factory.makeJP(downLoadFilePart, this, this, activity);
        try {
            // The body inside run executes only if the aspect proceeds with the closure; a denied
            // request never reaches the log line.
            PermissionAspect.aspectOf().requestPermission(new AroundClosure(new Object[]{this, activity, joinPoint}) {
                @Override
                public Object run(Object[] args) {
                    // 权限通过后的方法体
                    LogUtil.e("TestUtil", "downLoadFile: storage permission granted");
                    return null;
                }
            }.linkClosureAndJoinPoint(69648), TestUtil.class.getDeclaredMethod("downLoadFile", Activity.class)
                    .getAnnotation(PermissionRequest.class));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or from the reflection lookup is rethrown as an
            // unchecked RuntimeException.
            throw new RuntimeException(throwable);
        }
    }
}
