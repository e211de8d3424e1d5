package com.zalletra.talkpicture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J10 网页容器：打开传入的地址，并注册页面用到的各个 native_* 桥
 */
@RunWith(RobolectricTestRunner.class)
public class JSWebViewActivityTest extends BackendTest {

    @Test
    public void loadsTheUrlAndRegistersTheBridges() {
        String url = server.baseUrl() + "h5/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class).putExtra("url", url);
        JSWebViewActivity activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        for (String name : new String[]{"native_nav", "native_img", "native_share", "native_sys",
                "native_passport", "native_pay", "native_record", "native_evaluate"}) {
            assertNotNull(name, shadowOf(webView).getJavascriptInterface(name));
        }
    }
}
