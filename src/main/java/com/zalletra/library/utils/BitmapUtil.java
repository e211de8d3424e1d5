/*
 * A single static helper that decodes a file path into a full-size Bitmap, with no sampling or
 * decode options.
 */
package com.zalletra.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图工具
 */
public class BitmapUtil {

    /**
     * 读本地图片，文件不存在或解码失败返回null
     */
    public static Bitmap getLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
