/*
 * Calls ShareJavaScriptInterface.direct twice with the JSON a web page would pass, then reads back
 * what reached ShareSDK's list of shared records. The first call sends a plain image URL to a
 * WeChat friend and the second sends a base64 PNG data URL to the timeline.
 */
package com.zalletra.talkpicture.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.webkit.WebView;

import com.zalletra.talkpicture.impl.ShareJavaScriptInterface;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 分享：图片链接分享给好友、图片（base64）分享到朋友圈，都带着给定的内容到分享服务
 */
@RunWith(RobolectricTestRunner.class)
public class ShareKindsTest {

    @Test
    public void imageLinkAndBitmapReachTheShareService() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers com.tencent.mm with the shadow package manager so the share code finds WeChat
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        WebView webView = new WebView(activity);
        ShareJavaScriptInterface share = new ShareJavaScriptInterface(activity, webView);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The record list may already hold entries, so the two new ones are read at before and
        // before + 1 rather than at 0 and 1.
        int before = ShareSDK.getSharedRecords().size();

        share.direct("{\"dest\":\"wx_friend\",\"type\":\"2\",\"imgUrl\":\"http://127.0.0.1/poster.png\",\"cb\":\"app.onShare\"}");
        share.direct("{\"dest\":\"wx_timeline\",\"type\":\"3\",\"imgUrl\":\"data:image/png;base64,"
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\",\"cb\":\"app.onShare\"}");
        // Running the queued main-looper tasks lets any share work posted to the main thread
        // finish before the records are read.
        shadowOf(Looper.getMainLooper()).idle();

        HashMap<String, Object> image = ShareSDK.getSharedRecords().get(before);
        assertEquals("Wechat", image.get("platform"));
        assertEquals("http://127.0.0.1/poster.png", image.get("imageUrl"));
        HashMap<String, Object> bitmap = ShareSDK.getSharedRecords().get(before + 1);
        assertEquals("WechatMoments", bitmap.get("platform"));
        Bitmap shared = (Bitmap) bitmap.get("imageData");
        assertNotNull(shared);
        // The width of 4 matches the 4x3 bitmap built above, which shows the data URL was decoded
        // back into that image.
        assertEquals(4, shared.getWidth());
    }
}
