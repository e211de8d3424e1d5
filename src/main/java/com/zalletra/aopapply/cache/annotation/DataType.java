/*
 * String names for Cache.dataType. CacheAspect switches on them to pick the cast and the
 * CacheHelper.put overload, so a value must match a constant exactly.
 */
package com.zalletra.aopapply.cache.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DataType {

    String STRING = "String";
    String JSONOBJECT = "JSONObject";
    String JSONARRAY = "JSONArray";
    String BYTE = "byte";
    String SERIALIZABLE = "Serializable";
    String BITMAP = "Bitmap";
    String DRAWABLE = "Drawable";

}
