/*
 * Wraps each execution of a method annotated with PermissionRequest so that its body runs only
 * after the permissions are granted. The advice finds a Context from the target object, its
 * Fragment's Activity, the first argument or AopHelper, in that order. It then hands the
 * annotation's values and an IPermission callback to AopPermissionActivity. On grant the callback
 * proceeds with the original call. On either denial callback it scans the target's declared
 * methods and calls, by reflection, those marked PermissionCanceled or PermissionDenied with a
 * DenyBean.
 */
package com.zalletra.aopapply.permissionCheck.aspect;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zalletra.aopapply.aopUtil.AopHelper;
import com.zalletra.aopapply.permissionCheck.activity.AopPermissionActivity;
import com.zalletra.aopapply.permissionCheck.annotation.PermissionCanceled;
import com.zalletra.aopapply.permissionCheck.annotation.PermissionDenied;
import com.zalletra.aopapply.permissionCheck.annotation.PermissionRequest;
import com.zalletra.aopapply.permissionCheck.bean.DenyBean;
import com.zalletra.aopapply.permissionCheck.interfac.IPermission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class PermissionAspect {
	/**
	 * AspectJ's woven code fetches the aspect through aspectOf(), so every advised call shares
	 * this one instance and its context field, which the callbacks read when they run.
	 */
	private static final PermissionAspect INSTANCE = new PermissionAspect();

	public static PermissionAspect aspectOf() {
		return INSTANCE;
	}

	/**
	 * Matches execution of any method carrying PermissionRequest, whatever its return type, name
	 * or parameters, and binds the annotation to the permissions argument.
	 */
	private static final String PERMISSION_REQUEST_POINTCUT= "execution(@com.zalletra.aopapply.permissionCheck.annotation.PermissionRequest * *(..)) && @annotation(permissions)";
	private static final String TAG = PermissionAspect.class.getSimpleName();
	Context context;

	//Fragment 得先打开，才能获取到context
	//Activity也是
	@Pointcut(PERMISSION_REQUEST_POINTCUT)
	public void requestPermissionPointcut(PermissionRequest permissions){
	}


	@Around("requestPermissionPointcut(permissions)")
	public void requestPermission(final ProceedingJoinPoint joinPoint, PermissionRequest permissions) throws Throwable{
		//获取上下文
		//1,若类继承自Context （如Activity、Service等）,this就是我们要的context
		//2,若类继承自fragment，那么，getActivity（）就是用于的context
		//3,若果都不是,就检查方法的第一个参数是否是Context
		//4，以上都不是，使用AopHelper.getContext()

		final Object joinPointThis = joinPoint.getThis();
		// Execution of a static method has no this, so the advice returns without proceeding and
		// the annotated static method's body does not run.
		if(joinPointThis == null){
			//do nothing 什么都不做
			return;
		}
		//直接实现了Context
		if(joinPointThis instanceof Context){
			context = (Context) joinPointThis;
		}else if(joinPointThis instanceof Fragment){
			context = ((Fragment) joinPointThis).getActivity();
		}else{
			// Example: a plain helper whose method is called as check(activity, id) uses activity
			// as its Context, while check(id) falls back to AopHelper.getContext().
			Object[] args = joinPoint.getArgs();
			if(args.length > 0){
				if(args[0] instanceof Context){
					context = (Context) args[0];
				}else{
					context = AopHelper.getContext();
				}
			}else{
				context = AopHelper.getContext();
			}
		}
		Log.e(TAG, "context = "+ context+" / ");


		// A Fragment not attached to an Activity gives a null Context; the method then runs
		// directly, without any permission request.
		if(context == null || permissions == null){
			//you shall proceed.
			joinPoint.proceed();
			return;
		}


		Log.e(TAG, joinPointThis + " / " + permissions.toString() +" / ");
		//请求权限
		AopPermissionActivity.PermissionRequest(context, permissions.value(), permissions.requestCode(), permissions.rationale(), new IPermission() {
			@Override
			public void permissionGranted() {
				try {
					// Runs the original method only once every permission is granted; anything it
					// throws is printed, not rethrown.
					joinPoint.proceed();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}

			@Override
			public void permissionDenied(int requestCode, List<String> denyList) {
				// getDeclaredMethods covers only methods declared in the target's own class,
				// including private ones that setAccessible makes callable; inherited handlers are
				// not found.
				Method[] methods = joinPointThis.getClass().getDeclaredMethods();
				if(methods.length == 0){
					return;
				}

				for(Method method : methods){
					if(method.isAnnotationPresent(PermissionCanceled.class)){
						method.setAccessible(true);

						//有且仅有一个参数，类型是DenyBean
						if(method.getParameterTypes().length != 1){
							return;
						}
						PermissionCanceled permissionCanceled = method.getAnnotation(PermissionCanceled.class);
						if(permissionCanceled == null){
							return;
						}

						//构造
						DenyBean denyBean = new DenyBean();
						denyBean.setContext(context);
						denyBean.setRequestCode(requestCode);
						denyBean.setDenyList(denyList);

						try {
							method.invoke(joinPointThis, denyBean);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}

			}

			@Override
			public void permissionNoAskDenied(int requestCode, List<String> denyList) {
				// For denials marked never ask again, methods with PermissionDenied are called
				// instead, under the same one-parameter rule and with the same DenyBean contents.
				Method[] methods = joinPointThis.getClass().getDeclaredMethods();
				if(methods.length == 0){
					return;
				}

				for(Method method : methods){
					if(method.isAnnotationPresent(PermissionDenied.class)){
						method.setAccessible(true);


						//有且仅有一个参数，类型是DenyBean
						if(method.getParameterTypes().length != 1){
							return;
						}
						PermissionDenied denied = method.getAnnotation(PermissionDenied.class);
						if(denied == null){
							return;
						}

						//构造
						DenyBean denyBean = new DenyBean();
						denyBean.setContext(context);
						denyBean.setRequestCode(requestCode);
						denyBean.setDenyList(denyList);

						try {
							method.invoke(joinPointThis, denyBean);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});




	}
}
