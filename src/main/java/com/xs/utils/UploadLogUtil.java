/*
 * Uploads the app's crash.txt log to a log server and reports the result to a listener as a status
 * code. The public uploadLog checks network, file presence, non-zero length and the isUploading
 * flag, then reads the log in 5 MB blocks. Each block is zipped alone, Base64-encoded and POSTed
 * by the private uploadLog with a sequence number and a task id. Failed blocks are collected in
 * two parallel lists and resent once; on success the log is truncated and the task id goes to the
 * listener.
 */
package com.xs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.xs.impl.UploadLogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadLogUtil {
    private final String TAG = "UploadLogUtil";
    private static UploadLogUtil instance = null;
    /**
     * Set before the first block is sent and cleared in the finally block; a call arriving
     * meanwhile gets IS_UPLOADING.
     */
    private boolean isUploading = false;
    /**
     * First argument of uploadLogCallback; the message is the task id on UPLOAD_SUCCESS and an
     * English reason otherwise.
     */
    private final int UPLOAD_SUCCESS = 0;
    private final int IS_UPLOADING = 1;
    private final int NO_FILE = 2;
    private final int FILE_NO_DATA = 3;
    private final int UPLOAD_FAILED = 4;
    private final int NO_NETWORK = 5;

    /**
     * Log server address (scheme, host and port); a setting, so another server can be used.
     */
    public static String logHost = "http://log.client.example:8080";

    private UploadLogUtil() {

    }

    public static UploadLogUtil getInstance() {
        synchronized (UploadLogUtil.class) {
            if (instance == null) {
                instance = new UploadLogUtil();
            }
        }
        return instance;
    }

    /**
     * Blocks the caller for every network round trip, and listener must be non-null. The checks
     * run in order, so no network is reported before a missing file, and a running upload only
     * after the file checks pass.
     */
    @SuppressLint("LongLogTag")
    public void uploadLog(Context mContext, String doueid, String theuid, UploadLogListener listener) {
        if (!NetWorkUtil.getInstance().isConnected(mContext)) {
            listener.uploadLogCallback(NO_NETWORK, "Please check the network status");
            Log.e(TAG, "no network");
            return;
        }
        String filePath = mContext.getExternalFilesDir(null) + "/" + "crash.txt";
        File crashFile = new File(filePath);
        if (!crashFile.exists()) {
            listener.uploadLogCallback(NO_FILE, "The file is not exists");
            Log.e(TAG, "The file is not exists");
            return;
        }
        if (crashFile.length() <= 0) {
            listener.uploadLogCallback(FILE_NO_DATA, "The file'length is zero");
            Log.e(TAG, "The file'length is zero");
            return;
        }
        if (isUploading) {
            listener.uploadLogCallback(IS_UPLOADING, "The file is being uploaded");
            Log.e(TAG, "The file is being uploaded");
            return;
        }

        List<String> failedUploadList = new ArrayList<>();
        List<Integer> failedUploadIndexList = new ArrayList<>();

        // Seconds since the epoch; this value and the task id derived from it are sent unchanged
        // with every block and resend of this call.
        String currentTimeStamp = String.valueOf(new Date().getTime() / 1000);
        String md5Value = MD5Utils.getStrMD5(currentTimeStamp + doueid + theuid);//拿到md5值作为task_id
        //每5M一压缩
        String zipPath = mContext.getExternalFilesDir(null) + "/" + "SDK_temp_file.zip";
        File zipFile = new File(zipPath);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(crashFile);
            // Each read() result becomes one block, so a 12 MB log read in full 5 MB chunks goes
            // out as seq 1, 2 and 3.
            byte[] buf = new byte[1024 * 1024 * 5];

            int len = 0;
            int i = 1;
            isUploading = true;
            while ((len = inputStream.read(buf)) != -1) {
                // append=false overwrites the temp zip, so it holds only the current block as one
                // entry named after the crash file.
                FileOutputStream outputStream = new FileOutputStream(zipFile, false);
                ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
                zipOutputStream.putNextEntry(new ZipEntry(crashFile.getName()));
                Log.e(TAG, "index: " + i);
                Log.e(TAG, "compress file start");
                zipOutputStream.write(buf, 0, len);
                Log.e(TAG, "compress file end");
                zipOutputStream.flush();
                // Closing finishes the zip and writes its central directory, which must happen
                // before getBase64Str reads the file.
                zipOutputStream.close();
                outputStream.flush();
                outputStream.close();
//                    执行上传
                String body = getBase64Str(zipFile);
                // true marks a first attempt: on failure the body and seq are appended to both
                // lists together, keeping them index-aligned.
                uploadLog(body, doueid, theuid, currentTimeStamp, i, md5Value, true, failedUploadList, failedUploadIndexList);

                i++;
            }
//                统计失败上传的包，并给客户提示
            int failedUploadSize = failedUploadList.size();
            int failedUploadIndexSize = failedUploadIndexList.size();

            if (failedUploadSize == 0 && failedUploadIndexSize == 0) {
                clearTxt(crashFile);
                listener.uploadLogCallback(UPLOAD_SUCCESS, md5Value);
            } else if (failedUploadSize == failedUploadIndexSize) {
//                    分批次再传一次，在返回结果
                List<String> tempErrorStr = new ArrayList<>();//缓存数据
                List<Integer> tempErrorIndex = new ArrayList<>();//缓存数据
                // The retry loop walks copies, because each successful resend removes its entry
                // from the original lists.
                tempErrorStr.addAll(failedUploadList);
                tempErrorIndex.addAll(failedUploadIndexList);

                for (int j = 0; j < tempErrorStr.size(); j++) {
                    // false marks a resend: success removes the entry, failure leaves it listed.
                    uploadLog(tempErrorStr.get(j), doueid, theuid, currentTimeStamp, tempErrorIndex.get(j), md5Value, false, failedUploadList, failedUploadIndexList);
                }

                // A block still listed after its one resend fails the whole upload, and crash.txt
                // is kept.
                if (failedUploadList.size() != 0 && failedUploadIndexList.size() != 0) {
                    listener.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
                } else {
                    clearTxt(crashFile);
                    listener.uploadLogCallback(UPLOAD_SUCCESS, md5Value);
                }
            } else {
                listener.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening the crash file threw, inputStream is still null here, so close()
                // is skipped.
                if (inputStream != null) {
                    inputStream.close();
                }
                zipFile.delete();
                isUploading = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one Base64 block as the POST body; String.format fills the four placeholders in order
     * with doueid, theuid, the timestamp and the task id, while seq is concatenated directly.
     */
    private void uploadLog(String body, String doueid, String theuid, String currentTimeStamp, int idx, String md5Value, boolean isResend, List<String> failedUploadList, List<Integer> failedUploadIndexList) {
        Log.e(TAG, "upload log start");
        try {
            String urlPath = logHost + "/bus?eid=49&est=49&applicationId=%1s&uid=%2s&t=%3s&device_type=android&seq=" + idx + "&task_id=%4s";
            URL url = new URL(String.format(urlPath, doueid, theuid, currentTimeStamp, md5Value));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("ser-Agent", "Fiddler");
            // Permitting everything in StrictMode for the calling thread stops network access on
            // the main thread from being rejected; the policy stays set on that thread after
            // return.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            PrintWriter pw = new PrintWriter(conn.getOutputStream());
            pw.print(body);
            pw.flush();
            pw.close();
            int i = conn.getResponseCode();
            // A 200 counts only if conn.getURL() still equals the request URL, so a response
            // reached through a followed redirect is treated as failure.
            if (i == 200 && url.toString().equals(conn.getURL().toString())) {
                Log.e(TAG, "upload success");
                if (!isResend) {
                    failedUploadList.remove(body);
                    // The (Integer) cast selects remove(Object); without it idx would be taken as
                    // a list position.
                    failedUploadIndexList.remove((Integer) idx);
                }
            } else {
                if (!isResend) {
//                            重传失败
                    Log.e(TAG, "upload retransmission failure");
                } else {
//                            上传失败，缓存，再传一次
                    Log.e(TAG, "upload failed");
                    failedUploadList.add(body);
                    failedUploadIndexList.add(idx);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "happen  exception ");
            e.printStackTrace();
            if (!isResend) {
                Log.e(TAG, "upload retransmission failure by exception");
            } else {
                Log.e(TAG, "upload failed by exception");
                failedUploadList.add(body);
                failedUploadIndexList.add(idx);
            }
        }
    }

    /**
     * Reads the whole temp zip into one array sized by file.length() and encodes it without line
     * breaks; any exception leaves the empty string.
     */
    @SuppressLint("LongLogTag")
    private String getBase64Str(File file) {
        String baseString = "";
        Log.e(TAG, "get base64 for zip");
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buff = new byte[(int) file.length()];
            fileInputStream.read(buff);
            fileInputStream.close();
            baseString = Base64.encodeToString(buff, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseString;
    }

    /**
     * Truncates crash.txt to zero length instead of deleting it, so a later uploadLog finds the
     * file but reports FILE_NO_DATA.
     */
    private void clearTxt(File crashFile) {
        if (crashFile != null && crashFile.exists()) {
            try {
                FileChannel fc = new RandomAccessFile(crashFile, "rw").getChannel();
                fc.truncate(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
