/*
 * Around advice for methods annotated with SpStore. It runs the method, then passes the return
 * value to SpStoreHelper.put under the annotation's key with its async flag. It returns the value
 * unchanged, so callers see no difference apart from the stored copy.
 */
package com.zalletra.aopapply.spStore.aspect;

import com.zalletra.aopapply.aopUtil.AopHelper;
import com.zalletra.aopapply.aopUtil.SpStoreHelper;
import com.zalletra.aopapply.spStore.annotation.SpStore;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * SpStore 切面。用于动态处理SpStore注解 。
 */
@Aspect
public class SpStoreAspect {
    /**
     * The aspect holds no state, so one shared instance serves every lookup through aspectOf.
     */
    private static final SpStoreAspect INSTANCE = new SpStoreAspect();

    public static SpStoreAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut(POINTCUT_SP)
    public void pointcutSp(){}

    /**
     * The annotation instance is bound from the matched method, so key and isAsync come from that
     * method's own SpStore. If proceed throws, nothing is stored and the exception propagates.
     */
    @Around(value = "pointcutSp() && @annotation(spStore)")
    public Object doSpMethod(ProceedingJoinPoint joinPoint, SpStore spStore)throws Throwable{
        //获取share的key
        String key = spStore.key();
        //是否是异步存储sp
        boolean isAsync = spStore.isAsync();
        //执行原来的点，并把返回值保存下来
        Object object = joinPoint.proceed();
        //放到sp中
        SpStoreHelper.put(AopHelper.getContext(),key,object,isAsync);

        return object;
    }


    private static final String POINTCUT_SP = "execution(@com.zalletra.aopapply.spStore.annotation.SpStore * *(..))";

}
