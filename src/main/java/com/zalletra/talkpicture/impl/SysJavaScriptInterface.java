/*
 * Exposes methods that page script in a WebView can call, each taking a JSON string, acting on the
 * device or on app storage, and answering in two ways: a JSON string returned to the caller and,
 * for most methods, a later call to a page function whose name arrives in the "cb" field. Those
 * page calls go through sendStatusCallback or sendProgressCallback into evaluateJs, which posts
 * the script to the WebView. Resource caching is a two-step exchange. First, access compares the
 * stored address for a uuid with the requested one and records the outcome in downloadState. Then
 * the downloadFile success handler reads that state to decide between inserting and updating a
 * database row. Downloaded archives are saved as one shared download.zip and unpacked into a
 * shared cache directory under the app's external downloads folder.
 */
package com.zalletra.talkpicture.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.peltanix.hybridlib.HybridListener;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.library.utils.NetUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.controll.GreenDaoManager;
import com.zalletra.talkpicture.greenDaoDB.AIResourseGd;
import com.zalletra.talkpicture.greenDaoDB.AIResourseGdDao;
import com.zalletra.talkpicture.util.FileDownLoadUtils;
import com.zalletra.talkpicture.util.ZipUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SysJavaScriptInterface {
    private Activity activity;
    private WebView webView;
    private HybridListener hybridListener;
    /**
     * Shared by the bridge methods and never cleared, so a returned string can also hold keys
     * written by earlier calls; for example, "result" and "target" left by pageOrientation appear
     * in a later copy answer.
     */
    private JSONObject resultJson = new JSONObject();
    /**
     * Outcome of the last queryCacheStatus: 0 when no row exists for the uuid or the cache
     * directory is missing, 1 when the stored address matches and the cache exists, and 2 when a
     * row holds a different address; downloadAndUnzip reads it only once its download succeeds.
     */
    private int downloadState = 0;
    /**
     * Assigned on each queryCacheStatus or downloadAndUnzip call rather than in the constructor;
     * the download success handler uses whichever DAO the field holds when it runs.
     */
    private AIResourseGdDao resourceDao;

    /**
     * hybridListener may be null, which audioSessionActive checks before use.
     */
    public SysJavaScriptInterface(Activity activity, WebView webView, HybridListener hybridListener) {
        this.activity = activity;
        this.webView = webView;
        this.hybridListener = hybridListener;
    }

    /*复制内容*/
    @JavascriptInterface
    public String copy(String param) {
        // Requires a "content" key; a bad JSON string or a missing key lands in the catch and
        // yields code "500" with the exception text in "data", and nothing is copied.
        try {
            JSONObject jsonObject = new JSONObject(param);
            String copyContent = jsonObject.getString("content");
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Uses the older android.text clipboard type; setText replaces the current clipboard
            // text with the given content.
            cmb.setText(copyContent);
            Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();

            resultJson.put("code", "200");
            resultJson.put("data", "");
        } catch (Exception e) {
            try {
                resultJson.put("code", "500");
                resultJson.put("data", "" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    /* 复制并打开微信*/
    @JavascriptInterface
    public String copyOpenWeChat(String param) {
        // Answers "200" as soon as the delayed launch is scheduled, so a missing target app is
        // reported only by the toast, never to the page.
        try {
            JSONObject jsonObject = new JSONObject(param);
            String content = jsonObject.getString("content");
            copyAndOpenWeChat(content);
            resultJson.put("code", "200");
            resultJson.put("data", "");
        } catch (Exception e) {
            try {
                resultJson.put("code", "500");
                resultJson.put("data", "" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        }
        return resultJson.toString();
    }

    private void copyAndOpenWeChat(final String content) {
        Toast.makeText(activity, "复制成功，打开微信中", Toast.LENGTH_SHORT).show();
        // new Handler() binds to the Looper of the calling thread, and the copy and launch run
        // there after 2000 ms while the toast appears at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText(null, content);
                    clipboard.setPrimaryClip(mClipData);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // The launch targets a fixed package and activity by ComponentName and starts
                    // it in a new task, after the text has been placed on the clipboard as plain
                    // text.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Only ActivityNotFoundException is handled; it is taken to mean the target
                    // app is not installed, and the user is told through a toast.
                    Toast.makeText(activity, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    /*是否强制横竖屏 portrait竖屏；  landscape横屏   callback 回调*/
    @JavascriptInterface
    public String pageOrientation(String param) {
        // Both "content" and "cb" are required; when either is absent the JSONException path
        // reports "fail", yet evaluateJs still runs with whatever cb was read, empty if parsing
        // stopped before it.
        JSONObject jsonObject = null;
        String orientation = "";
        String cb = "";
        try {
            jsonObject = new JSONObject(param);
            orientation = jsonObject.getString("content");
            cb = jsonObject.getString("cb");
            // A switch only happens from the opposite fixed orientation and keeps the reverse
            // variant: LANDSCAPE goes to PORTRAIT and REVERSE_LANDSCAPE to REVERSE_PORTRAIT, and
            // the landscape branch mirrors this. Any other current value is left alone and is
            // still answered with "success".
            if (!TextUtils.isEmpty(orientation)) {
                if (orientation.equals("portrait")) {
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        // Bars are shown before going portrait and hidden before going landscape;
                        // both helpers only queue work on the UI thread, so the bar change may
                        // land after the orientation request.
                        showSystemBars();
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        showSystemBars();
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                } else if (orientation.equals("landscape")) {
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        hideSystemBars();
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        hideSystemBars();
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }

            resultJson.put("result", "success");
            resultJson.put("target", orientation);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                resultJson.put("result", "fail");
                resultJson.put("target", orientation);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // The result object is passed as a single-quoted string literal, so a cb of "onTurn" runs
        // onTurn('{...}') with text holding "result" and "target", plus any keys left by earlier
        // calls.
        evaluateJs(cb + "('" + resultJson.toString() + "')");
        return resultJson.toString();
    }

    /*管理音频焦点*/
    @JavascriptInterface
    public String audioSessionActive(String param) {
        try {
            String cb = "";
            JSONObject jsonObject = new JSONObject(param);
            // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other value
            // throws and gives code "500" before the listener is reached.
            boolean active = jsonObject.getBoolean("active");
            cb = jsonObject.getString("cb");
            // The audio-focus work itself is left to the host's listener, which also receives cb;
            // with no listener the call still returns "200".
            if (hybridListener != null) {
                hybridListener.manageraudioFocus(active, cb);
            }

            resultJson.put("code", "200");
            resultJson.put("data", "");
        } catch (Exception e) {
            try {
                resultJson.put("code", "500");
                resultJson.put("data", "" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    /*查询联网状态*/
    @JavascriptInterface
    public String getNetworkType(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String cb = jsonObject.getString("cb");
            // The page receives {"result": value} with whatever NetUtils.getNetworkStates reports
            // for the activity; only JSONException is caught here, so other exceptions leave the
            // method.
            sendStatusCallback(cb, "result", NetUtils.getNetworkStates(activity));
            resultJson.put("code", "200");
            resultJson.put("data", "");
        } catch (JSONException e) {
            try {
                resultJson.put("code", "500");
                resultJson.put("data", "" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        return resultJson.toString();
    }


    /*查询资源缓存状态*/
    @JavascriptInterface
    public String access(String param) {
        try {
            LogUtil.e("dddddddd", param);
            String cb = "";
            JSONObject jsonObject = new JSONObject(param);
            String url = jsonObject.getString("url");
            String uuid = jsonObject.getString("uuid");
            cb = jsonObject.getString("cb");
            // The cache state reaches the page only through cb; the returned "200" means the
            // request was read, not that the resource is cached.
            queryCacheStatus(uuid, url, cb);
            resultJson.put("code", "200");
            resultJson.put("data", "");
        } catch (Exception e) {
            try {
                resultJson.put("code", "500");
                resultJson.put("data", "" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    /*下载文件zip*/
    @JavascriptInterface
    public String downloadFile(String param) {
        try {
            LogUtil.e("dddddddd", param);
            String cb = "";
            JSONObject jsonObject = new JSONObject(param);
            String url = jsonObject.getString("url");
            String uuid = jsonObject.getString("uuid");
            // All four keys url, uuid, isZip and cb must be present; a missing one throws, and the
            // answer is code "500" with no download started.
            String isZip = jsonObject.getString("isZip");
            cb = jsonObject.getString("cb");
            // The row insert or update after a successful download relies on downloadState as left
            // by the last access call.
            downloadAndUnzip(uuid, url, cb, isZip);
            resultJson.put("code", "200");
            resultJson.put("data", "");
        } catch (Exception e) {
            try {
                resultJson.put("code", "500");
                resultJson.put("data", "" + e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return resultJson.toString();
    }

    private void queryCacheStatus(String uuid, String url, String cb) {
        // The check below is on the shared "/cache" directory under this folder, not on a per-uuid
        // path, so any earlier unpacked resource makes it exist.
        String fileDir = AppAppaction.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/sdkh5";
        resourceDao = GreenDaoManager.getInstance().getDaoSession().getAIResourseGdDao();
        LogUtil.e("ZIP", uuid + "//" + url);
        List<AIResourseGd> users = resourceDao.queryBuilder().where(AIResourseGdDao.Properties.Uuid.eq(uuid)).build().list();
        // Only the first row for the uuid is compared. Example: for a row (uuid "a", url "u1"),
        // access with "u1" and an existing cache gives "1" and state 1, with "u2" gives "0" and
        // state 2, and for an unknown uuid gives "0" and state 0.
        if (users.size() > 0) {
            if (url.equals(users.get(0).getUrl())) {
                File file = new File(fileDir + "/cache");
                LogUtil.e("ZIP", file.exists() + "///");
                if (file.exists()) {
                    downloadState = 1;
                    sendStatusCallback(cb, "result", "1");
                } else {
                    downloadState = 0;
                    sendStatusCallback(cb, "result", "0");
                }
            } else {
                sendStatusCallback(cb, "result", "0");
                downloadState = 2;
            }
        } else {
            downloadState = 0;
            sendStatusCallback(cb, "result", "0");
        }
    }


    private void downloadAndUnzip(final String uuid, final String url, final String callbackName, final String isZip) {
        // An empty address returns without any callback, so the page hears nothing back.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // destFileDir is the full path of the archive file itself, and every download reuses it.
        final String destFileDir = AppAppaction.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/sdkh5" + File.separator + "download.zip";
        final String unzipDir = AppAppaction.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/sdkh5/cache";
        // An address without ".zip" keeps its whole last segment as the package name.
        final int zipAt = url.lastIndexOf(".zip");
        final String fileName = url.substring(url.lastIndexOf("/") + 1, zipAt < 0 ? url.length() : zipAt);
        LogUtil.e("ZIP", fileName + "///" + downloadState + "//" + uuid + "//" + url);
        resourceDao = GreenDaoManager.getInstance().getDaoSession().getAIResourseGdDao();
        sendStatusCallback(callbackName, "status", "downloadStart");
        // Because every download targets the same download.zip, any task FileDownloader is already
        // running is paused before this one starts.
        FileDownloader.getImpl().pauseAll();
        // The page sees status events in this order: downloadStart, progressing updates, then
        // downloadFail or downloadSuccess, the latter followed by unzipStart and either
        // unzipSuccess plus complete or unzipFail.
        FileDownLoadUtils.downloadWithSession(url, destFileDir, new FileDownLoadUtils.OnLoadListener() {
            @Override
            public void onLoadSuccess(String savePath, String zipPath) {
                sendStatusCallback(callbackName, "status", "downloadSuccess");
                AIResourseGd aiResourseGd = new AIResourseGd();
                // downloadState is read when the download finishes, so an access call made
                // meanwhile changes the branch. State 0 inserts a row only when none exists for
                // the uuid, state 2 rewrites the stored address of that row, and state 1 writes
                // nothing.
                if (downloadState == 0) {
                    if (resourceDao.queryBuilder().where(AIResourseGdDao.Properties.Uuid.eq(uuid)).count() == 0) {
                        aiResourseGd.setUrl(url);
                        aiResourseGd.setUuid(uuid);
                        resourceDao.insert(aiResourseGd);
                    }
                } else if (downloadState == 2) {
                    AIResourseGd aiResourseGd1 = resourceDao.queryBuilder()
                            .where(AIResourseGdDao.Properties.Uuid.eq(uuid)).build().unique();
                    if (aiResourseGd1 != null) {
                        aiResourseGd1.setUrl(url);
                        resourceDao.update(aiResourseGd1);
                    }
                }

                try {
                    sendStatusCallback(callbackName, "status", "unzipStart");
                    // An exception thrown while starting the unzip is only logged, so the page's
                    // last status stays unzipStart.
                    ZipUtils.unzipWithCallback(zipPath, unzipDir, fileName, new MyOnZipListener(callbackName));
                } catch (Exception e) {
                    LogUtil.e("ZIP", e + "//");
                    e.printStackTrace();
                }
            }


            @Override
            public void onLoadFail(String error) {
                LogUtil.e("ZIP", error);
                sendStatusCallback(callbackName, "status", "downloadFail");
            }

            @Override
            public void onProgress(int progress, int max) {
                // Both numbers are sent to the page as strings.
                sendProgressCallback(callbackName, "progressing", "" + progress,"" + max);

            }
        });
    }


    /**
     * Carries the page callback name from downloadAndUnzip into the unzip result, since ZipUtils
     * reports back only through this interface.
     */
    private class MyOnZipListener implements ZipUtils.OnZipListener {
        private String callbackName;

        public MyOnZipListener(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void onZipSuccess() {
            // Success sends two separate callbacks, "unzipSuccess" then "complete", each as its
            // own script run.
            sendStatusCallback(callbackName, "status", "unzipSuccess");
            sendStatusCallback(callbackName, "status", "complete");
        }

        @Override
        public void onZipFail(String error) {
            sendStatusCallback(callbackName, "status", "unzipFail");
        }
    }

    /*隐藏状态栏和标题栏*/
    private void hideSystemBars() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fullscreen plus hide-navigation remove both bars, the layout flags keep content
                // laid out as if the bars were absent, and sticky immersive lets a swipe show them
                // only briefly.
                int newUiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            }
        });
    }


    /*横竖屏幕切换显示状态栏和标题栏*/
    private void showSystemBars() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike hideSystemBars, this drops SYSTEM_UI_FLAG_FULLSCREEN so the status bar
                // returns, and asks for a light status bar, while the navigation bar stays hidden.
                int newUiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            }
        });
    }

    /**
     * Sets flags directly without runOnUiThread, so it must be called from the UI thread; it acts
     * only when the requested orientation is LANDSCAPE, choosing flags by API level and leaving
     * levels 11 and below untouched.
     */
    @SuppressLint("NewApi")
    private void applyLandscapeUiFlags() {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * Mirrors the landscape helper for any requested orientation other than LANDSCAPE, with the
     * same API-level split and the same UI-thread requirement.
     */
    @SuppressLint("NewApi")
    private void applyPortraitUiFlags() {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= 19) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    private void evaluateJs(final String script) {
        LogUtil.e("ddddddddd", script);
        // evaluateJavascript must run on the UI thread, so the script is posted to the WebView,
        // and its result is discarded through the null callback.
        webView.post(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:" + script, null);
            }
        });
    }


    /**
     * Example: ("onRes", "status", "downloadStart") runs onRes('{"status":"downloadStart"}'); the
     * value is always sent as a string.
     */
    private void sendStatusCallback(String cb, String key, String value) {
        JSONObject j = new JSONObject();
        try {
            j.put(key, value);
            evaluateJs(cb + "('" + j.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: ("onRes", "progressing", "512", "2048") runs onRes with a JSON string holding
     * status "progressing", progress "512" and total "2048".
     */
    private void sendProgressCallback(String cb, String status, String progress, String total) {
        JSONObject j = new JSONObject();
        try {
            j.put("status", status);
            j.put("progress", progress);
            j.put("total", total);
            evaluateJs(cb + "('" + j.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
