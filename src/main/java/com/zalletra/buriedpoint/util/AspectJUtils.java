/*
 * Helpers that turn runtime values into JSON strings with fastjson for event data: the extras of a
 * Bundle and the named arguments of a method call. They also provide a check for the main thread
 * and a timestamp formatter.
 */
package com.zalletra.buriedpoint.util;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class AspectJUtils {

    /**
     * 判断是否为基本参数
     */
    public static boolean isBaseType(Object object) {
        // Matches the exact boxed primitive classes and String; the argument must be non-null, and
        // both callers check this first.
        Class className = object.getClass();
        if (className.equals(java.lang.Integer.class) ||
                className.equals(java.lang.Byte.class) ||
                className.equals(java.lang.Long.class) ||
                className.equals(java.lang.Double.class) ||
                className.equals(java.lang.Float.class) ||
                className.equals(java.lang.Character.class) ||
                className.equals(java.lang.Short.class) ||
                className.equals(java.lang.Boolean.class) ||
                className.equals(String.class)) {
            return true;
        }
        return false;
    }

    /**
     * 获取Activity传递过来的参数
     */
    public static String getJsonString(Bundle bundle) {
        // Base-type extras become strings under their key. A Serializable or Parcelable value that
        // converts to a JSONObject has its fields merged at the top level, not nested. For
        // example, {id=5, user with name "a"} gives {"id":"5","name":"a"}. A merged field can
        // overwrite another extra of the same name. A value that converts to a JSONArray is stored
        // as text under its own key, and values of other kinds are dropped.
        JSONObject json = new JSONObject();
        try {
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                for (String key : keySet) {
                    Object object = bundle.get(key);
                    if (object != null) {
                        if (isBaseType(object)) {
                            json.put(key, object != null ? object.toString() : "");
                        } else if (object instanceof Serializable || object instanceof Parcelable) {
                            try {
                                Object jsonTemp = JSON.toJSON(object);
                                if (jsonTemp instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) jsonTemp;
                                    for (String keyTemp : jsonObject.keySet()) {
                                        json.put(keyTemp, jsonObject.get(keyTemp));
                                    }
                                } else if (jsonTemp instanceof JSONArray) {
                                    json.put(key, ((JSONArray) jsonTemp).toString());
                                }
                            } catch (Exception e) {
                                // A failed conversion loses only this one extra; the rest of the
                                // bundle is still collected.
                                e.printStackTrace();
                            }
                        } else if (object.getClass().isArray()) {
                            try {
                                Object jsonTemp = JSON.toJSON(object);
                                if (jsonTemp instanceof JSONArray) {
                                    json.put(key, ((JSONArray) jsonTemp).toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Compares thread identity with the thread that owns the main Looper.
     */
    public static boolean isMainThread() {
        Looper looper = Looper.getMainLooper();
        Thread mainThread = looper.getThread();
        Thread currentThread = Thread.currentThread();
        return mainThread == currentThread;
    }

    //长整型时间转换为字符串类型
    public static String longToData(long mSecond) {
        Date dt = new Date(mSecond);
        // A new formatter is built on each call, using the default time zone, so no instance is
        // shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(dt);
    }


    /**
     * 获取方法所有的参数
     */
    public static String getParams(Object[] parameterName, Object[] parameter) {
        // Nulls become empty strings and base types their text. Other values keep their JSON text,
        // so names ["id","tags"] with values [3, list of "a"] give {"id":"3","tags":"[\"a\"]"}. A
        // repeated name keeps the later value.
        JSONObject jsonObject = new JSONObject();

        // Empty arrays or arrays of differing length produce "{}" instead of pairing mismatched
        // entries.
        if (parameterName.length > 0 && parameter.length > 0 && parameterName.length == parameter.length) {
            for (int i = 0; i < parameterName.length; i++) {
                String key = parameterName[i].toString();
                Object object = parameter[i];

                if (object == null || isBaseType(object)) {
                    jsonObject.put(key, object != null ? object.toString() : "");
                } else {
                    // Values that do not serialize to a JSONObject, for example an array or a list,
                    // are stored as their JSON text.
                    Object jsonTemp = JSON.toJSON(object);
                    jsonObject.put(key, jsonTemp instanceof JSONObject ? jsonTemp.toString() : JSON.toJSONString(object));
                }
            }
        }
        return jsonObject.toString();
    }

}
