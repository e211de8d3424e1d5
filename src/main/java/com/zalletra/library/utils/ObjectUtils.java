/*
 * Serializes any object to a JSON string with Jackson's ObjectMapper and returns the literal "{}"
 * instead of throwing when serialization fails.
 */
package com.zalletra.library.utils;

import android.util.Log;

import org.codehaus.jackson.map.ObjectMapper;

//Object对象转换成JSON字符串对象，可以避免以在一个类中定义太多JavaBean类
public class ObjectUtils {
	// JsonObject to JsonString
	public static String Object2Json(Object object) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			String str = objectMapper.writeValueAsString(object);
			return str;
		} catch (Exception e) {
			Log.e("JSON", "Object2JSON Fail");
		}
		return "{}";
	}


}
