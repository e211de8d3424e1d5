/*
 * Exercises the web container screen from outside. Each test opens JSWebViewActivity with a url
 * extra, then works through the WebView's shadow: it calls the registered native_* bridge objects,
 * the chrome and web clients, or key events, the way the page or user would. Cookie and session
 * checks read the global CookieManager and AppAppaction.sessionKey, so a test sets or clears the
 * session before opening the page. Work the activity posts to the main looper, such as JavaScript
 * callbacks, panels and broadcasts, is only visible after idling the looper. Heard collects
 * EventBus codes so the login test can check the order of events the app posts.
 */
package com.zalletra.talkpicture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltanix.hybridlib.api.PassportJavaScriptInterface;
import com.zalletra.library.modle.EventMessage;
import com.zalletra.library.utils.EventBusUtils;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.impl.ShareJavaScriptInterface;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;
import com.zalletra.talkpicture.ui.share.ShareFragment;
import com.zalletra.talkpicture.util.UserUtils;

import cn.sharesdk.framework.ShareSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页容器：打开传入的地址，并注册页面用到的各个 native_* 桥；标题栏、Cookie、事件、返回、选图；
 * 分享面板与页面登录
 */
@RunWith(RobolectricTestRunner.class)
public class JSWebViewActivityTest extends BackendTest {

    /**
     * setup() runs the lifecycle through resume, so the page load and bridge registration have
     * already happened on return.
     */
    private JSWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
    }

    private JSWebViewActivity open(String url) {
        // Plain page opens set only the url extra; other extras stay unset.
        return open(new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class).putExtra("url", url));
    }

    @Test
    public void loadsTheUrlAndRegistersTheBridges() {
        String url = server.baseUrl() + "h5/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class).putExtra("url", url);
        JSWebViewActivity activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        // The container loads the given url unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        for (String name : new String[]{"native_nav", "native_img", "native_share", "native_sys",
                "native_passport", "native_pay", "native_record", "native_evaluate"}) {
            // Each name must map to an injected object. The name is the assertion message, so a
            // failure says which bridge is missing.
            assertNotNull(name, shadowOf(webView).getJavascriptInterface(name));
        }
    }

    @Test
    public void orientationTitleBarCookiesEventsAndBackFollowThePage() {
        // Set before the page opens; the test later expects it as the SessionKey cookie on the
        // page's domain.
        AppAppaction.sessionKey = "s-web-1";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JSWebViewActivity.startJsWebViewActivity(from, server.baseUrl() + "h5/course.html", 0, "0", true, false, 1);
        // The launcher only starts an intent from a plain activity. The container is built from
        // that intent, so its extras decide orientation and title bar.
        JSWebViewActivity activity = open(shadowOf(from).getNextStartedActivity());
        WebView webView = activity.findViewById(R.id.web_view);

        // 横屏课程页：横过来并全屏
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Fullscreen is checked as one bit of the decor view's system UI flags.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // 带标题栏打开：页面标题来了，标题栏显示它
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "第一课");
        assertEquals(View.VISIBLE, activity.findViewById(com.zalletra.debugtools.R.id.rel_title_all).getVisibility());
        assertEquals("第一课", ((TextView) activity.findViewById(R.id.main_top_title)).getText().toString());
        // The cookie carries the session key set before the page opened.
        assertTrue(CookieManager.getInstance().getCookie(".webapp.example").contains("SessionKey=s-web-1"));

        // 网络变化、切到后台都告诉页面
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast receiver runs on the main looper, so the looper is idled before reading
        // the script sent to the page.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last evaluated script is kept, so each event is asserted right after it is
        // posted.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("networkMonitoring"));
        EventBusUtils.post(new EventMessage(1006));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("background"));

        // 返回键：页面能后退就后退，否则关掉
        shadowOf(webView).setCanGoBack(true);
        // With history, the back key goes back in the page and the activity stays open. Without
        // history, the same key finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserOffersCameraAndAlbumAndHandsThePictureToThePage() {
        // Storage and camera are granted before the page opens, so choosing camera or album needs
        // no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        JSWebViewActivity activity = open(server.baseUrl() + "h5/homework.html");
        WebView webView = activity.findViewById(R.id.web_view);
        // The lambda cannot assign a local variable, so this one-element outer array holds the Uri
        // array the page receives.
        final Uri[][] picked = new Uri[1][];

        // Only mode and accept types carry values; the remaining members return null or false.
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };

        // 拍照：相机把照片写到 FileProvider 给的地址，页面拿到这个地址
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, images);
        // The chooser shows a popup window; clicking its camera item starts the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_xiangji).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri uses the app's FileProvider authority, so the camera writes to a file the
        // app can hand on.
        assertEquals("com.zalletra.talkpicture.fileprovider", photo.getAuthority());
        // The camera returns no data intent. The page still receives the Uri that was passed as
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, picked[0][0]);

        // 相册：选中的图片交给页面
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, images);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_xiangce).performClick();

        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The popup is dismissed once the album item is chosen, before any result comes back.
        assertFalse(popup.isShowing());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // For the album, the picked image comes from the result intent's data.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
    }

    @Test
    public void sharePanelOpensAndSharesToMomentsFromIt() throws Exception {
        PackageInfo wechat = new PackageInfo();
        // Installing this package makes the app see the share target as present.
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        JSWebViewActivity activity = open(server.baseUrl() + "h5/course.html");
        WebView webView = activity.findViewById(R.id.web_view);
        ShareJavaScriptInterface share = (ShareJavaScriptInterface) shadowOf(webView).getJavascriptInterface("native_share");
        // Existing records are counted, so the record this test adds is the one at index before.
        int before = ShareSDK.getSharedRecords().size();

        String answer = share.openPanel("{\"type\":\"1\",\"title\":\"T\",\"desc\":\"D\",\"imgUrl\":\"" + server.baseUrl()
                + "files/cover501.png\",\"link\":\"" + server.baseUrl() + "h5/course.html?id=501\",\"cb\":\"app.onShare\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // openPanel answers synchronously with code 200. The panel itself is added on the main
        // looper and found by the tag share.
        assertTrue(answer.contains("\"code\":\"200\""));
        ShareFragment panel = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        panel.getView().findViewById(R.id.tv_wechat_moments).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("WechatMoments", ShareSDK.getSharedRecords().get(before).get("platform"));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The callback script must name the cb function and report success.
        assertTrue(js, js.contains("app.onShare") && js.contains("success"));
    }

    /** 页面登录后通知 App，退出时 App 收到 1010 */
    public static class Heard {
        /**
         * Codes are appended in arrival order, so the list shows the order of events.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            codes.add(message.getCode());
        }
    }

    @Test
    public void pageLoginLeavesTheAppLoggedInAndLogoutIsPassedOn() throws Exception {
        // The session is cleared first, so the logged-in state can only come from loginNotify.
        UserUtils.clearUserSession(RuntimeEnvironment.getApplication());
        JSWebViewActivity activity = open(server.baseUrl() + "h5/login.html");
        WebView webView = activity.findViewById(R.id.web_view);
        PassportJavaScriptInterface passport = (PassportJavaScriptInterface) shadowOf(webView).getJavascriptInterface("native_passport");
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);

        String login = new JSONObject().put("memberId", 10001).put("phone", "13800000001").put("sessionkey", "s-h5-login")
                .put("nickName", "小熊").put("headPicBig", "").put("token", "s-h5-login").toString();
        String data = new JSONObject().put("code", "0").put("message", "").put("data", login).toString();
        String answer = passport.loginNotify(new JSONObject().put("cb", "onLogin").put("data", data).toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answer.contains("\"code\":\"200\""));
        assertTrue(UserUtils.isLoggedIn());
        assertEquals("s-h5-login", AppAppaction.sessionKey);
        // After login the page is reloaded exactly once, and the new session key appears both in
        // the app and in the cookie.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(CookieManager.getInstance().getCookie(".webapp.example").contains("SessionKey=s-h5-login"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("success"));

        passport.logout("{}");
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering before the assertion keeps later posts out of the list. The expected order
        // is 1000 after the login, then 1010 after the logout.
        EventBus.getDefault().unregister(heard);
        assertEquals("[1000, 1010]", heard.codes.toString());
    }
}
