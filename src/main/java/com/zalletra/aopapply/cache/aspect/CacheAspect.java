/*
 * Caches the return value of every method annotated with Cache. The around advice first runs the
 * method, then passes its result to the CacheHelper for the context from AopHelper. It picks the
 * put overload by the annotation's dataType and adds expiry only when that is above zero. The
 * result is returned unchanged, and the method runs on every call, because this advice only writes
 * to the cache and never reads from it.
 */
package com.zalletra.aopapply.cache.aspect;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zalletra.aopapply.aopUtil.AopHelper;
import com.zalletra.aopapply.aopUtil.CacheHelper;
import com.zalletra.aopapply.cache.annotation.Cache;
import com.zalletra.aopapply.cache.annotation.DataType;

import java.io.Serializable;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.json.JSONArray;
import org.json.JSONObject;

@Aspect
public class CacheAspect {
    private static final CacheAspect INSTANCE = new CacheAspect();

    public static CacheAspect aspectOf() {
        return INSTANCE;
    }


    private static final String POINTCUT_CACHE = "execution(@com.zalletra.aopapply.cache.annotation.Cache * *(..))";

    @Pointcut(value = POINTCUT_CACHE)
    public void pointcutCache() {
    }


    /**
     * Binds the matched method's Cache annotation to the cache parameter, so that key, expiry and
     * dataType are read on each call.
     */
    @Around(value = "pointcutCache()" + " && @annotation(cache)")
    public Object doCacheMethod(ProceedingJoinPoint point, Cache cache) throws Throwable {
        String key = cache.key();
        int expiry = cache.expiry();
        String dataType = cache.dataType();
        // The method runs before any caching, so an exception from it propagates and nothing is
        // stored.
        Object proceed = point.proceed();

        // An expiry of 0 or the default -1 takes the no-expiry path, while an expiry of 60 goes
        // through cacheDataExpiry.
        if (expiry > 0) {
            cacheDataExpiry(proceed, key, dataType, expiry);
        } else {
            cacheData(proceed, key, dataType);
        }
        return proceed;
    }

    /**
     * The cast must fit the real return type. A String result with dataType Serializable works,
     * because String is Serializable, but a mismatch throws ClassCastException after the method
     * has already run. A dataType that matches no case stores nothing.
     */
    private static void cacheData(Object proceed, String key, String dataType) {
        CacheHelper cacheHelper = CacheHelper.get(AopHelper.getContext());
        switch (dataType) {
            case DataType.STRING:
                cacheHelper.put(key, (String) proceed);
                break;
            case DataType.JSONOBJECT:
                cacheHelper.put(key, (JSONObject) proceed);
                break;
            case DataType.JSONARRAY:
                cacheHelper.put(key, (JSONArray) proceed);
                break;
            case DataType.BYTE:
                cacheHelper.put(key, (byte[]) proceed);
                break;
            case DataType.SERIALIZABLE:
                cacheHelper.put(key, (Serializable) proceed);
                break;
            case DataType.BITMAP:
                cacheHelper.put(key, (Bitmap) proceed);
                break;
            case DataType.DRAWABLE:
                cacheHelper.put(key, (Drawable) proceed);

                break;
        }
    }

    /**
     * Uses the same dispatch as cacheData, but passes expiry to each put overload.
     */
    private static void cacheDataExpiry(Object proceed, String key, String dataType, int expiry) {
        CacheHelper cacheHelper = CacheHelper.get(AopHelper.getContext());
        switch (dataType) {
            case DataType.STRING:
                cacheHelper.put(key, (String) proceed, expiry);
                break;
            case DataType.JSONOBJECT:
                cacheHelper.put(key, (JSONObject) proceed, expiry);
                break;
            case DataType.JSONARRAY:
                cacheHelper.put(key, (JSONArray) proceed, expiry);
                break;
            case DataType.BYTE:
                cacheHelper.put(key, (byte[]) proceed, expiry);
                break;
            case DataType.SERIALIZABLE:
                cacheHelper.put(key, (Serializable) proceed, expiry);
                break;
            case DataType.BITMAP:
                cacheHelper.put(key, (Bitmap) proceed, expiry);
                break;
            case DataType.DRAWABLE:
                cacheHelper.put(key, (Drawable) proceed, expiry);
                break;
        }
    }


}
