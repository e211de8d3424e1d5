/*
 * Makes WeChat look installed, then calls ShareJavaScriptInterface.direct with the JSON a page
 * would send for a WeChat-friend share. The test expects ShareSDK.getSharedRecords to gain exactly
 * one entry carrying the platform, link, title and description. The last script the WebView
 * evaluated must name the page's callback app.onShare and report success.
 */
package com.zalletra.talkpicture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.zalletra.talkpicture.impl.ShareJavaScriptInterface;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The page's native_share direct call reaches the share service with the link, and the page's
 * callback hears the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void directShareToWechatFriendReachesShareService() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm with the shadow package manager, so any
        // installed-app lookup for WeChat finds it.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        // The count is taken first so the assertions still hold if earlier tests left records in
        // the shared list.
        int before = ShareSDK.getSharedRecords().size();

        new ShareJavaScriptInterface(activity, webView).direct("{\"dest\":\"wx_friend\",\"type\":\"1\","
                + "\"imgUrl\":\"http://127.0.0.1/i.png\",\"title\":\"T\",\"desc\":\"D\","
                + "\"link\":\"http://127.0.0.1/page\",\"cb\":\"app.onShare\"}");
        // Runs whatever main-thread work direct queued, so the share and the page callback finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, ShareSDK.getSharedRecords().size());
        // The new record sits at index before, right after any older ones.
        HashMap<String, Object> shared = ShareSDK.getSharedRecords().get(before);
        // dest wx_friend is expected to arrive as platform Wechat, and desc as the record's text
        // field.
        assertEquals("Wechat", shared.get("platform"));
        assertEquals("http://127.0.0.1/page", shared.get("url"));
        assertEquals("T", shared.get("title"));
        assertEquals("D", shared.get("text"));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("app.onShare") && js.contains("success"));
    }
}
