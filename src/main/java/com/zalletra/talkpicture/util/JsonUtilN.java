/*
 * Pulls one array out of a JSON object string, returning null for an empty string, a missing key,
 * a parse failure or a value that is not an array.
 */
package com.zalletra.talkpicture.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtilN {

    public static JSONArray getJsonArray(String jsonStr, String key){
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }else{
            // A plain substring test that can also match the key text inside values; the parse
            // below decides.
            if(jsonStr.contains(key)){
                JSONArray jsonArray = null;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    jsonArray = jsonObject.getJSONArray(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonArray;
            }else{
                return null;
            }

        }
    }
}
