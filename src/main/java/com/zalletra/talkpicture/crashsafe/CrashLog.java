/*
 * Writes one throwable to its own log file under the app's private files directory. The file name
 * and the first line hold a millisecond timestamp, and the stack trace follows.
 */
package com.zalletra.talkpicture.crashsafe;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志保存到应用目录 crash/ 下，每次一个文件
 */
public class CrashLog {

    public static void save(Context context, Throwable e) {
        File dir = new File(context.getFilesDir(), "crash");
        // If the directory is missing and cannot be created, the crash is dropped without writing
        // anything.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
        // Try-with-resources closes the writer even when printStackTrace fails; write errors are
        // only printed.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
            writer.println(time);
            e.printStackTrace(writer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
