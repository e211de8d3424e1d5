/*
 * Robolectric tests for the native_sys object that JSWebViewActivity exposes to its page. Each
 * test opens the activity on a backend page from BackendTest and calls the interface's methods
 * directly with JSON strings. It then reads what the page hears from the scripts the activity
 * evaluates, which a custom WebView shadow records. The tests cover clipboard, launching another
 * app, orientation, audio focus and network type. They also cover an H5 package that is
 * downloaded, unzipped, recorded in the GreenDAO table, reported by access and served from disk
 * through the WebViewClient.
 */
package com.zalletra.talkpicture.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.controll.GreenDaoManager;
import com.zalletra.talkpicture.greenDaoDB.AIResourseGdDao;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * native_sys：页面调用各方法得到 code 200，结果经页面的回调回来；下载的 H5 离线包解压后 access 报 1，页面从包里取
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SysJavaScriptInterfaceTest.ScriptLog.class)
public class SysJavaScriptInterfaceTest extends BackendTest {

    /** 记下页面收到的每一段脚本（ShadowWebView 只留最后一段） */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static and shared by every WebView, so open() clears it before each test; the
         * copy-on-write list tolerates scripts added from other threads while a test iterates.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // The parent still runs, so the shadow keeps its usual behaviour besides the
            // recording.
            super.evaluateJavascript(script, callback);
        }
    }

    private JSWebViewActivity activity;
    private WebView webView;
    private SysJavaScriptInterface sys;

    @Before
    public void open() {
        ScriptLog.scripts.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
                .putExtra("url", server.baseUrl() + "h5/course.html");
        activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.web_view);
        // The interface object comes from the shadow's registry under the name the page uses.
        sys = (SysJavaScriptInterface) shadowOf(webView).getJavascriptInterface("native_sys");
    }

    /** 页面收到的、发给某个回调的脚本 */
    private static List<String> heard(String cb) {
        List<String> list = new ArrayList<>();
        for (String script : ScriptLog.scripts) {
            // Keeps only scripts of the form javascript:cb('...') and returns the text between the
            // first "('" and the last "')". For example, javascript:onNet('{"result":"mobile"}')
            // gives {"result":"mobile"}.
            if (script.startsWith("javascript:" + cb + "(")) {
                list.add(script.substring(script.indexOf("('") + 2, script.lastIndexOf("')")));
            }
        }
        return list;
    }

    /** 下载在服务线程里跑，结果经主线程的延时消息回来：边推进主线程时钟边等，最多 5 秒 */
    private static void waitForStatus(String cb, String status) throws InterruptedException {
        for (int i = 0; i < 1500 && !heard(cb).toString().contains(status); i++) {
            // Each round advances the main looper by 10 ms and sleeps 10 ms of real time, so both
            // delayed main-thread messages and the worker thread move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void pageCallsAnswer200AndTheCallbacksHearTheResult() {
        assertTrue(sys.copy("{\"content\":\"班级群号 123\"}").contains("\"code\":\"200\""));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("班级群号 123", clipboard.getText().toString());

        assertTrue(sys.copyOpenWeChat("{\"content\":\"teacher_wx_01\"}").contains("\"code\":\"200\""));
        // The launch happens after a delay, so two seconds of main-looper time run before the
        // started intent's package and the clipboard are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("teacher_wx_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(sys.pageOrientation("{\"content\":\"landscape\",\"cb\":\"onOrient\"}").contains("\"code\":\"200\""));
        assertTrue(sys.audioSessionActive("{\"active\":true,\"cb\":\"onFocus\"}").contains("\"code\":\"200\""));
        assertTrue(sys.getNetworkType("{\"cb\":\"onNet\"}").contains("\"code\":\"200\""));
        // Callback scripts are posted to the main thread, so the looper is idled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(heard("onOrient").get(0).contains("\"target\":\"landscape\""));
        assertEquals("[{\"result\":\"success\"}]", heard("onFocus").toString());
        assertEquals("[{\"result\":\"mobile\"}]", heard("onNet").toString());
    }

    @Test
    public void downloadedPackageIsUnzippedAccessibleAndServedOffline() throws Exception {
        String zip = server.baseUrl() + "files/course7.zip";
        String page = "{\"url\":\"" + zip + "\",\"uuid\":\"course7\",\"cb\":\"onAccess\"}";
        // Asked before any download; the page hears result "0".
        sys.access(page);
        assertTrue(sys.downloadFile("{\"url\":\"" + zip + "\",\"uuid\":\"course7\",\"isZip\":\"1\",\"cb\":\"onDownload\"}").contains("\"code\":\"200\""));
        // Waits for the final complete status before asking again.
        waitForStatus("onDownload", "complete");
        sys.access(page);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> statuses = new ArrayList<>();
        for (String s : heard("onDownload")) {
            // Reduces each report to its status word, so {"status":"progressing",...} becomes
            // progressing.
            statuses.add(s.replaceAll(".*\"status\":\"(\\w+)\".*", "$1"));
        }
        assertEquals("[downloadStart, progressing, downloadSuccess, unzipStart, unzipSuccess, complete]", statuses.toString());
        assertEquals("[{\"result\":\"0\"}, {\"result\":\"1\"}]", heard("onAccess").toString());
        AIResourseGdDao dao = GreenDaoManager.getInstance().getDaoSession().getAIResourseGdDao();
        // The GreenDAO row for uuid course7 keeps the package address; unique() expects at most
        // one such row.
        assertEquals(zip, dao.queryBuilder().where(AIResourseGdDao.Properties.Uuid.eq("course7")).build().unique().getUrl());

        // 页面再请求包里的页面：从解压出的离线包里给出，不走网络
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView,
                request(server.baseUrl() + "h5/index.html"));
        // The request for h5/index.html is answered from the unzipped package, so the mime type
        // and body come from the file on disk.
        assertEquals("text/html", response.getMimeType());
        assertEquals("<html><body>offline index</body></html>", read(response.getData()));
    }

    @Test
    public void unreachablePackageReportsDownloadFail() throws Exception {
        // Port 1 on loopback refuses connections here, so the download fails right after it
        // starts.
        sys.downloadFile("{\"url\":\"http://127.0.0.1:1/files/course8.zip\",\"uuid\":\"course8\",\"isZip\":\"1\",\"cb\":\"onDownload\"}");
        waitForStatus("onDownload", "downloadFail");

        // Only start and failure are heard; no progress or unzip steps follow a failed download.
        assertEquals("[{\"status\":\"downloadStart\"}, {\"status\":\"downloadFail\"}]", heard("onDownload").toString());

        // an address without ".zip" starts its download too
        ScriptLog.scripts.clear();
        // isZip "0" and no .zip suffix give the same two statuses.
        sys.downloadFile("{\"url\":\"http://127.0.0.1:1/files/course8\",\"uuid\":\"course8\",\"isZip\":\"0\",\"cb\":\"onDownload\"}");
        waitForStatus("onDownload", "downloadFail");

        assertEquals("[{\"status\":\"downloadStart\"}, {\"status\":\"downloadFail\"}]", heard("onDownload").toString());
    }

    private static WebResourceRequest request(final String url) {
        // A minimal main-frame GET with no redirect, gesture or headers; only the URL drives the
        // interception.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read returns 0 or -1; the collected bytes are decoded as UTF-8 after the
        // stream is closed.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
