/*
 * Helpers for files on shared external storage and at arbitrary paths: saving bitmaps as JPEG into
 * a Zalletra folder at the storage root, copying and deleting files, turning a file or content Uri
 * into a filesystem path, and reporting sizes. initPath lazily builds the save folder once and
 * caches it in mStoragePath, and both saveBitmap variants go through it. The variant that takes a
 * Context also registers the saved image with the media store so galleries can list it. Many
 * methods print IO errors and report failure through null, false, empty or zero results instead of
 * throwing.
 */
package com.zalletra.library.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

    private static final String TAG = "FileUtil";

    private static final String DST_FOLDER_NAME = "Zalletra";

    /**
     * Resolved once at class load; every saved image path is built under this root.
     */
    private static final File mParentPath = Environment.getExternalStorageDirectory();//获取根目录
    /**
     * Empty until initPath runs; after that it is reused, so initPath's own mkdir runs only on the
     * first call and saveBitmap checks the folder again itself.
     */
    private static String mStoragePath = "";

    public static final String SYSTEM_SEPARATOR = System.getProperty("file.separator");//获取/

    /**
     * 初始化保存路径
     *
     * @return
     */
    public static String initPath() {
        if (mStoragePath.equals("")) {
            // mkdir, not mkdirs, so the folder is created only when the storage root already
            // exists.
            mStoragePath = mParentPath.getAbsolutePath().toString() + "/" + DST_FOLDER_NAME;//绝对路径
            File f = new File(mStoragePath);
            if (!f.exists()) {
                f.mkdir();
            }
        }
        return mStoragePath;
    }

    /**
     * 保存bitmap到路径下
     *
     * @param bitmap
     */
    public static String saveBitmap(Bitmap bitmap) {
        String dir = initPath();
        // The millisecond timestamp names the file: a time of 1234567 ms gives <dir>/1234567.jpg,
        // and two saves in the same millisecond write the same name.
        long dataTake = System.currentTimeMillis();
        String jpegName = dir + "/" + dataTake + ".jpg";
        Log.i(TAG, "saveBitmap:jpegName = " + jpegName);
        try {
            File path = new File(dir);
            if (!path.exists()) {
                path.mkdir();
            }
            FileOutputStream fout = new FileOutputStream(dir + "/" + dataTake + ".jpg");
            BufferedOutputStream bos = new BufferedOutputStream(fout);

            if (bitmap == null || bos == null) {
                return null;
            }
            // Quality 100 is the highest JPEG quality; compress writes into the buffered stream,
            // and flush and close then push the bytes to the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            Log.i(TAG, "saveBitmap: success");
            return jpegName;
        } catch (IOException e) {
            Log.i(TAG, "saveBitmap: failed");
            Log.i(TAG, e.toString());
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 保存bitmap到路径下
     *
     * @param bitmap
     */
    public static String saveBitmap(Context context,Bitmap bitmap) {
        String dir = initPath();
        long dataTake = System.currentTimeMillis();
        String jpegName = dir + "/" + dataTake + ".jpg";
        Log.i(TAG, "saveBitmap:jpegName = " + jpegName);
        try {
            File path = new File(dir);
            if (!path.exists()) {
                path.mkdir();
            }
            FileOutputStream fout = new FileOutputStream(dir + "/" + dataTake + ".jpg");
            BufferedOutputStream bos = new BufferedOutputStream(fout);

            if (bitmap == null || bos == null) {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            Log.i(TAG, "saveBitmap: success");
            // After the file is written, it is also inserted into the system image collection
            // under the timestamp name, and a scan broadcast asks the media scanner to index the
            // new path; both steps need the context.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), jpegName, dataTake + ".jpg", null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(jpegName))));
            return jpegName;
        } catch (IOException e) {
            Log.i(TAG, "saveBitmap: failed");
            Log.i(TAG, e.toString());
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 文件拷贝
     * 将单个文件复制到目标路径，并通知媒体库扫描
     */
    public static boolean copyFile(Context context, String path, String targetPath) {
        // Copies path to targetPath byte for byte and overwrites any existing target, then asks
        // the media scanner to index the target. Returns true only when the whole copy finishes;
        // any IOException yields false after both streams are closed in finally.
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        File target = new File(targetPath);
        try {
            // A failed mkdirs is only printed; opening the output then throws and the method
            // returns false.
            if (!(target.getParentFile().exists())) {
                System.out.println("目标文件所在目录不存在，准备创建它！");
                if (!target.getParentFile().mkdirs()) {
                    System.out.println("创建目标文件所在目录失败！");
                }
            }
            input = new BufferedInputStream(new FileInputStream(path));
            output = new BufferedOutputStream(new FileOutputStream(targetPath));
            // 1 KB buffer; read returns -1 at end of stream, and the last chunk may be shorter
            // than the buffer, so only len bytes are written each time.
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            output.flush();

            // The broadcast is sent only after a completed copy, before the streams are closed in
            // finally.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); // 启动扫描
            intent.setData(Uri.fromFile(target));
            context.sendBroadcast(intent);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    //删除指定路径的文件
    public static void delPathFile(String path){
        try {
            // A null or empty path is ignored; File.delete here also removes an empty directory,
            // unlike delPaperFile.
            if (path != null && !"".equals(path)) {
                new File(path).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除指定路径的image文件，如果是文件夹则不删除
    public static void delPaperFile(String filepath){
        try {
            if (filepath != null && !"".equals(filepath)) {
                File file = new File(filepath);
                // isFile is false for directories and for missing paths, so both are left
                // untouched.
                if (file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getRealFilePathFromUri(Context context, android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        String filePath = null;
        // A null scheme is treated like a bare file path; http and other schemes leave filePath
        // null.
        String scheme = uri.getScheme(); //文件格式:content: file: http:
        if (scheme == null) {
            filePath = uri.getPath();
        } else if ("file".equalsIgnoreCase(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equalsIgnoreCase(scheme)) {
            // Content Uris are resolved by reading the DATA column from the provider; an empty
            // cursor or a cursor without that column (index -1) gives null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Returns the same path after making sure the directory and its parents exist; an empty input
     * returns "" and creates nothing, and a failed mkdirs is not reported.
     */
    public static String checkDirPath(String dirPath) {
        if (StringUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    public static boolean checkFileExist(String filePath) {
        try {
            if (StringUtils.isEmpty(filePath)) {
                return false;
            }
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取文件大小
    @SuppressWarnings("WeakerAccess")
    public static long getFileSize(String filePath) {
        // A missing file or an empty path reports 0, the same as an empty file.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return 0;
        }
       return  new File(filePath).length();
    }

    public static String getReadableFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return "0";
        }
        // 得到文件大小
        long size = new File(filePath).length();
        // Zero bytes is handled here because log10(0) is negative infinity.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the power of 1024 below size: for 1536 bytes, log10(1536)/log10(1024) ≈
        // 1.06 truncates to 1, so 1536/1024 = 1.5 formats as "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}
