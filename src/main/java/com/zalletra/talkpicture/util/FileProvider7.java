/*
 * Puts a file's URI and MIME type on an intent in the form the running Android version accepts.
 * From 7.0 (N) that is a FileProvider content URI with grant flags; before it, a plain file URI.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Android 7.0 起用 FileProvider 的 content:// 地址代替 file://
 */
public class FileProvider7 {
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", so the manifest's provider
            // must declare exactly that and expose the file's path, or getUriForFile throws
            // IllegalArgumentException.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type);
            // Lets the receiving app read this one URI; write access is added only when writeAble
            // is true.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
