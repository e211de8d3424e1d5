/*
 * Around advice for methods annotated with SpStoreEvict. allEntries chooses SpStoreHelper.clear
 * over removing the annotation's single key, and beforeInvocation decides whether that call
 * happens before or after the method runs. The method's return value is passed back unchanged.
 */
package com.zalletra.aopapply.spStore.aspect;

import com.zalletra.aopapply.aopUtil.AopHelper;
import com.zalletra.aopapply.aopUtil.SpStoreHelper;
import com.zalletra.aopapply.spStore.annotation.SpStoreEvict;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SpStoreEvictAspect {
    private static final SpStoreEvictAspect INSTANCE = new SpStoreEvictAspect();

    public static SpStoreEvictAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut(POINTCUT_SPEVICT)
    public void pointcutSpEvict(){}

    @Around(value = "pointcutSpEvict() && @annotation(spStoreEvict)")
    public Object doSpEvictMethod(ProceedingJoinPoint joinPoint, SpStoreEvict spStoreEvict)throws Throwable{
        String key = spStoreEvict.key();

        boolean isAsync = spStoreEvict.isAsync();

        boolean isAllEntries = spStoreEvict.allEntries();

        boolean beforeInvocation = spStoreEvict.beforeInvocation();

        Object object = null;
        // When allEntries is true, the key is read but not used.
        if(isAllEntries){
            // Clearing first means the entries are gone even if the method then throws; in the
            // after branch, an exception from proceed skips the clear.
            if(beforeInvocation){
                SpStoreHelper.clear(AopHelper.getContext(),isAsync);
                object = joinPoint.proceed();
            }else{
                object = joinPoint.proceed();
                SpStoreHelper.clear(AopHelper.getContext(),isAsync);
            }

        }else{
            // The same ordering rule holds for removing one key: the before branch removes it
            // whatever the method's outcome, the after branch only on normal return.
            if(beforeInvocation){
                SpStoreHelper.remove(AopHelper.getContext(),key,isAsync);
                object = joinPoint.proceed();
            }else{
                object = joinPoint.proceed();
                SpStoreHelper.remove(AopHelper.getContext(),key,isAsync);
            }
        }
        return object;
    }

    private static final String POINTCUT_SPEVICT = "execution(@com.zalletra.aopapply.spStore.annotation.SpStoreEvict * *(..))";
}
