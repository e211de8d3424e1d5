/*
 * Removes cache entries around each method annotated with CacheEvict. The advice gets the
 * CacheHelper for the context from AopHelper. It either clears the whole cache when allEntries is
 * set or removes only key, and it does so before the method when beforeInvocation is set and after
 * it otherwise. It then returns the method's result.
 */
package com.zalletra.aopapply.cache.aspect;

import com.zalletra.aopapply.aopUtil.AopHelper;
import com.zalletra.aopapply.aopUtil.CacheHelper;
import com.zalletra.aopapply.cache.annotation.CacheEvict;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class CacheEvictAspect {
    private static final CacheEvictAspect INSTANCE = new CacheEvictAspect();

    public static CacheEvictAspect aspectOf() {
        return INSTANCE;
    }

    private static final String POINTCUT_CACHEEVICT = "execution(@com.zalletra.aopapply.cache.annotation.CacheEvict * *(..))";

    @Pointcut(value = POINTCUT_CACHEEVICT)
    public void pointcutCacheEvict() {
    }

    @Around(value = "pointcutCacheEvict()" + " && @annotation(cacheEvict)")
    public Object doCacheEvictMethod(ProceedingJoinPoint point, CacheEvict cacheEvict) throws Throwable {
        String key = cacheEvict.key();
        boolean beforeInvocation = cacheEvict.beforeInvocation();
        boolean allEntries = cacheEvict.allEntries();

        Object proceed = null;
        CacheHelper cacheHelper = CacheHelper.get(AopHelper.getContext());
        // When allEntries is true it takes precedence, and key is ignored.
        if (allEntries) {
            if (beforeInvocation) {
                cacheHelper.clear();
                proceed = point.proceed();
            } else {
                proceed = point.proceed();
                cacheHelper.clear();
            }
        } else {
            // With beforeInvocation false, eviction happens only if the method returns normally,
            // because an exception from proceed skips the remove or clear.
            if (beforeInvocation) {
                cacheHelper.remove(key);
                proceed = point.proceed();
            } else {
                proceed = point.proceed();
                cacheHelper.remove(key);
            }
        }
        return proceed;
    }
}
