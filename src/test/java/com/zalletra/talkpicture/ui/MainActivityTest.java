/*
 * Covers the main screen: switching between the home and my tabs, the startup update of the
 * offline web package, the double-press back exit, and the signed-in-elsewhere notice. Each test
 * points ServiceUtils.mBaseUrl at the test server before building MainActivity, so the activity's
 * startup requests use that address. shown finds which tab fragment is visible. The offline test
 * opens JSWebViewActivity after the update and asks its WebViewClient to serve the index page,
 * expecting the contents of the unpacked package.
 */
package com.zalletra.talkpicture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;
import com.zalletra.talkpicture.ui.activity.MainActivity;
import com.zalletra.talkpicture.ui.activity.SingleDeviceDialogActivity;
import com.zalletra.talkpicture.ui.fragment.HomeFragment;
import com.zalletra.talkpicture.ui.fragment.MyFragment;
import com.zalletra.talkpicture.util.ServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页：首页 / 我的 两个标签切换，启动时更新 H5 离线包（网页从解压的缓存里取），返回键需按两次才退出
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {

    /**
     * Returns the first tab fragment that is added and not hidden. Other fragment types are
     * ignored, and null means no tab is showing.
     */
    private Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && (f instanceof HomeFragment || f instanceof MyFragment)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void opensOnHomeAndSwitchesToMy() throws Exception {
        ServiceUtils.mBaseUrl = server.baseUrl();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> false);

        TextView home = activity.findViewById(R.id.tv_home);
        TextView my = activity.findViewById(R.id.tv_my);
        assertEquals("首页", home.getText().toString());
        assertEquals("我的", my.getText().toString());
        assertTrue(home.isSelected());
        assertTrue(shown(activity) instanceof HomeFragment);

        // The click goes to the row container rl_my, not to the label.
        activity.findViewById(R.id.rl_my).performClick();
        waitFor(() -> false);

        assertTrue(my.isSelected());
        assertFalse(home.isSelected());
        // Switching hides home and shows my, so shown now returns MyFragment.
        assertTrue(shown(activity) instanceof MyFragment);
    }

    @Test
    public void startUpdatesTheOfflinePackageThatPagesAreServedFrom() throws Exception {
        ServiceUtils.mBaseUrl = server.baseUrl();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection state is set before the activity is built, so startup already sees an
        // active Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 下载器的消息带延时：让主线程时钟跟着走
        for (int i = 0; i < 1500 && !"1".equals(SpStoreUtils.getString(activity, Constant.userHtmlVersionKey)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        // The index address is the base URL followed by the stored index path without its first
        // character, the same way page paths are appended to baseUrl elsewhere in these tests.
        final Uri index = Uri.parse(server.baseUrl() + server.data().getAsJsonObject("webInfo").get("hybirdIndexUrl").getAsString().substring(1));
        JSWebViewActivity web = Robolectric.buildActivity(JSWebViewActivity.class,
                new Intent(activity, JSWebViewActivity.class).putExtra("url", index.toString())).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        // shouldInterceptRequest is called directly with a main-frame GET for that address, the
        // way the WebView would ask.
        WebResourceResponse page = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return index; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });

        // A response with these exact bytes shows the page came from the unpacked package.
        assertEquals("<html><body>offline index</body></html>", new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        ServiceUtils.mBaseUrl = server.baseUrl();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 模拟时钟从 0 附近开始，先走过 2 秒，才是真机上的第一次按返回
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // One press only shows the toast; the activity must stay open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signedInElsewhereClosesTheScreensOverHome() throws Exception {
        ServiceUtils.mBaseUrl = server.baseUrl();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSWebViewActivity web = Robolectric.buildActivity(JSWebViewActivity.class,
                new Intent(activity, JSWebViewActivity.class).putExtra("url", server.baseUrl() + "h5/course.html")).setup().get();

        // showLogout may start more than one activity, so the loop below skips started intents
        // until it reaches the dialog's.
        activity.showLogout(0);
        Intent notice = shadowOf(activity).getNextStartedActivity();
        while (!SingleDeviceDialogActivity.class.getName().equals(notice.getComponent().getClassName())) {
            notice = shadowOf(activity).getNextStartedActivity();
        }
        // Building the dialog activity is what closes the screens above home: the web screen
        // finishes and MainActivity stays.
        Robolectric.buildActivity(SingleDeviceDialogActivity.class, notice).setup();

        assertTrue(web.isFinishing());
        assertFalse(activity.isFinishing());
    }
}
