/*
 * Converts between JSON text and Java maps, beans and lists, mostly with Gson and, in JSON2Object,
 * with Jackson's ObjectMapper set to ignore unknown fields. Most methods catch parsing errors and
 * return null, so callers must check the result; parseJsonToList does not catch and lets Gson's
 * exception reach the caller.
 */
package com.zalletra.library.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * 将map转化为json格式
     * @param params
     * @return
     */
    public static String parseMapToJson(Map<?,?> params){
        try {
            Gson gson=new Gson();
            return gson.toJson(params);
        } catch (Exception e) {}
        return null;
    }

    /**
     * 将json格式的字符串转换为bean对象
     * @param json
     * @param clazz
     * @return
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz){
        Gson gson=new Gson();
        T bean=null;
        try {
            bean = gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e("wwwwwww",e.toString()+"qwqw");
        }
        return bean;
    }

    /**
     * JSON字符转化为Object对象，可以避免以在一个类中定义太多JavaBean类
     */
    public static <T> T JSON2Object(String jsonString, Class<T> clazz) {

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Without this, any JSON field with no matching property in clazz would make readValue
            // throw and the method return null.
            objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(jsonString, clazz);
        } catch (Exception e) {
            Log.e("JSON", "JSON2Object Fail", e);
        }
        return null;
    }


    public static HashMap<String, Object> parseJsonToMap(String json){
        Gson gson=new Gson();
        HashMap<String, Object> hashMap=null;
        try {
            // The anonymous TypeToken subclass keeps the generic HashMap<String, Object> type at
            // runtime; Gson returns numbers in such Object values as Double.
            Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
            hashMap = gson.fromJson(json, type);
        } catch (Exception e) { }
        return hashMap;
    }

    /**
     * type must describe the whole list, such as new TypeToken<List<Foo>>(){}.getType(); invalid
     * JSON throws here.
     */
    public static List<?> parseJsonToList(String json, Type type){
        Gson gson=new Gson();
        List<?> list = gson.fromJson(json, type);
        return list;
    }

    /**
     * 从JsonObject中获取某个字段的值
     */
    public static String getFieldValue(String rawJson, String fieldName) {
        // 判空
        if (TextUtils.isEmpty(rawJson)) {
            return null;
        }

        // 是否包含所需字段
        if (rawJson.contains(fieldName)) {
            // 包含
            String result = null;
            try {
                // The contains test is only a substring check, so a name that appears just inside
                // a value still reaches the parse; a missing key then makes getString throw and
                // null is returned, while a name absent from the text returns "". getString also
                // converts non-string values, so 5 becomes "5".
                JSONObject jsonObject = new JSONObject(rawJson);
                result =jsonObject.getString(fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return "";
        }
    }
}
