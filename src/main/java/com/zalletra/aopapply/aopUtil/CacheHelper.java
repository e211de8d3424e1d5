/*
 * A key-value file cache under the app's cache directory. Every put form turns its value into
 * bytes (UTF-8 text, JSON text, Java serialization or PNG) and ends in put(String, byte[], int),
 * which writes an 8-byte deadline followed by the bytes. getAsBinary reads that layout back and
 * deletes the file once the deadline has passed. Each file is named by the key's hashCode, so get
 * and remove must use the same key string as put.
 */
package com.zalletra.aopapply.aopUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个 key 一个文件，文件头是过期时间（毫秒，0 表示不过期），其后是数据
 */
public class CacheHelper {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File mCacheDir;

    private CacheHelper(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    public static CacheHelper get(Context ctx) {
        // Each call makes a new instance over the same "CacheHelper" subfolder, so all instances
        // share one set of files.
        return new CacheHelper(new File(ctx.getCacheDir(), "CacheHelper"));
    }

    public void put(String key, String value) {
        put(key, value, 0);
    }

    public void put(String key, String value, int saveTime) {
        // Text is stored as UTF-8 bytes; the forms without a time pass 0, meaning no expiry.
        put(key, value.getBytes(UTF_8), saveTime);
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    public void put(String key, JSONArray value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    public void put(String key, byte[] value) {
        put(key, value, 0);
    }

    /**
     * @param saveTime 保存时间，单位秒，0 表示不过期
     */
    public void put(String key, byte[] value, int saveTime) {
        // The long literal keeps the product out of int range: saveTime 3000000 s would be
        // 3,000,000,000 ms, beyond int. For saveTime 60 the deadline is now + 60000 ms; 0 or a
        // negative value stores 0, which never expires.
        long deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        // FileOutputStream replaces any earlier entry for the key; a write error is only logged.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(deadline);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    public void put(String key, Serializable value, int saveTime) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
            // If serialization fails, for example on a non-serializable field, the error is logged
            // and nothing is written.
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        put(key, baos.toByteArray(), saveTime);
    }

    public void put(String key, Bitmap value) {
        put(key, value, 0);
    }

    public void put(String key, Bitmap value, int saveTime) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument.
        value.compress(Bitmap.CompressFormat.PNG, 100, baos);
        put(key, baos.toByteArray(), saveTime);
    }

    public void put(String key, Drawable value) {
        put(key, value, 0);
    }

    public void put(String key, Drawable value, int saveTime) {
        put(key, drawableToBitmap(value), saveTime);
    }

    /**
     * 读取缓存的字节，不存在或已过期返回 null（过期文件同时删除）
     */
    private byte[] getAsBinary(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long deadline = in.readLong();
            // A deadline of 0 never expires; otherwise the entry is valid until the current time
            // passes the stored value.
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                // The stream is closed before the expired file is deleted; the later automatic
                // close then has no further effect.
                in.close();
                file.delete();
                return null;
            }
            // The payload is everything after the 8-byte deadline, so a 20-byte file yields 12
            // bytes.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) {
            return null;
        }
        // Returns null when the entry is absent or expired, or when the bytes do not deserialize,
        // for example after the stored class changed.
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = getAsBinary(key);
        // decodeByteArray also yields null when the bytes are not an image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public boolean remove(String key) {
        // Returns false when no file existed for the key.
        return file(key).delete();
    }

    /**
     * Deletes only the files in the cache folder; the folder itself stays.
     */
    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is kept at 1 pixel or more.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
