package com.zalletra.aopapply.aopUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Describe: SharedPreferences data utils
 *
 */

public class SpStoreHelper {

    /**
     * Every method here uses this one private preferences file; renaming it leaves values stored
     * under the old name unreachable.
     */
    public static final String FILE_NAME = "share_data";


    /**
     * Save data methods, the principle is through the generics and instanceof determine data type,
     * and then call editor corresponding method to save According to the key - value save to SharedPreferences
     *
     * @param context Context
     * @param key     Key
     * @param object  Save data
     * @param isApply editor
     */
    public static void put(Context context, String key, Object object, Boolean isApply) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Only these five types use native editor methods; any other type, such as Double, is
        // Java-serialized and stored as a Base64 string.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            putObject(editor, key, object);
        }
        // Write asynchronously with apply, or synchronously with commit
        if (isApply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * According to the key value and the default value of access to the corresponding type SharedPreferences value in
     * value = (T) instanceof value @Important - Value corresponding to a variety of manual cast
     *
     * @param context Context
     * @param key     Key
     * @param value   default
     * @param <T>     the type of value T
     * @return value
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's runtime type picks the getter, so it must match the type stored under key,
        // or SharedPreferences throws ClassCastException.
        if (value instanceof String) {
            return (T) sp.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return (T) (Integer) sp.getInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            return (T) (Boolean) sp.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            return (T) (Float) sp.getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            return (T) (Long) sp.getLong(key, (Long) value);
        }
        // For any other default, including null, the default is ignored: the result is the
        // deserialized object, or null if nothing usable is stored.
        return (T) getObject(sp, key);
    }

    /**
     * Returns null when key is missing or empty, and also when decoding or deserialization fails.
     */
    private static Object getObject(SharedPreferences sp, String key) {
        Object object = null;
        try {
            String objectStr = sp.getString(key, "");
            if (TextUtils.isEmpty(objectStr)) {
                return null;
            }

            // The flags must match the Base64.DEFAULT used in putObject.
            byte[] mobileBytes = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            object = ois.readObject();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return object;
    }

    /**
     * The object must be Serializable; otherwise the IOException is only printed, nothing is put
     * for key, and the caller still applies or commits the editor.
     */
    private static void putObject(SharedPreferences.Editor sp, String key, Object object) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            sp.putString(key, objectStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete the key-value in the corresponding key-value
     *
     * @param context Context
     * @param key     Key
     * @param easy    Use apply
     */
    public static void remove(Context context, String key, Boolean easy) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // easy must not be null because it is unboxed; true applies asynchronously, false commits
        // before returning.
        if (easy) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Deleted SharedPreferences all key-value pairs
     *
     * @param context Context
     * @param easy    Use apply
     */
    public static void clear(Context context, Boolean easy) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears only this file, including serialized objects stored by put.
        editor.clear();
        if (easy) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * To determine whether there is corresponding to the key-value
     *
     * @param context Context
     * @param key     Key
     * @return is contain
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Returns SharedPreferences all the key-value
     *
     * @param context Context
     * @return Key-value
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Values stored by putObject appear here as their Base64 strings, not as objects.
        return sp.getAll();
    }


}
