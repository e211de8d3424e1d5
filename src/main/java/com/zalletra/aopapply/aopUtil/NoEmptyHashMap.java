/*
 * Process-wide map from task key to its Disposable, shared by the scheduled aspects through
 * getInstance.
 */
package com.zalletra.aopapply.aopUtil;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存延时/定时任务的全局表，空 key 或空值不保存
 */
public class NoEmptyHashMap extends ConcurrentHashMap<String, Object> {
    private static final NoEmptyHashMap INSTANCE = new NoEmptyHashMap();

    public static NoEmptyHashMap getInstance() {
        return INSTANCE;
    }

    @Override
    public Object put(String key, Object value) {
        // Empty keys and null values are ignored and return null instead of reaching
        // ConcurrentHashMap, which rejects null values.
        if (TextUtils.isEmpty(key) || value == null) {
            return null;
        }
        return super.put(key, value);
    }
}
