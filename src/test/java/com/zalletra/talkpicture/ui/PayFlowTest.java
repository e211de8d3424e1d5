/*
 * Runs one purchase through the web container and the confirm screen. The page's createOrder call
 * starts ComfirmOrderActivtiy for result, and that screen shows the product with the best coupon
 * applied. Paying sends the order to the server at ServiceUtils.payBaseUrl. The test then reads
 * the order the server recorded and the URL of the page opened afterwards, which must carry the
 * new order number.
 */
package com.zalletra.talkpicture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltanix.hybridlib.api.PayJavaScriptInterface;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.ComfirmOrderActivtiy;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;
import com.zalletra.talkpicture.util.ServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 下单支付：页面调 native_pay.createOrder，确认订单页带上最优代金券，去支付后服务端记下支付方式与券
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends BackendTest {

    @Test
    public void pageOrderIsConfirmedAndPaidWithTheBestCoupon() throws Exception {
        // Pay requests go to the test server, so the order it records can be read back below.
        ServiceUtils.payBaseUrl = server.baseUrl();
        String payPage = server.baseUrl() + "h5/pay.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
                .putExtra("url", server.baseUrl() + "h5/index.html");
        JSWebViewActivity web = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.web_view);

        PayJavaScriptInterface pay = (PayJavaScriptInterface) shadowOf(webView).getJavascriptInterface("native_pay");
        // params is a JSON string within the argument, so its quotes are escaped twice.
        pay.createOrder("{\"type\":\"2\",\"openUrl\":\"" + payPage + "\",\"params\":\"{\\\"productId\\\":\\\"9001\\\"}\"}");
        waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(web).getNextStartedActivityForResult().intent;

        ComfirmOrderActivtiy order = Robolectric.buildActivity(ComfirmOrderActivtiy.class, confirm).setup().get();
        assertEquals("看图说话正式课", ((TextView) order.findViewById(R.id.tv_bookname)).getText().toString());
        assertEquals("-¥20", ((TextView) order.findViewById(R.id.tv_voucher_money)).getText().toString());
        // The best coupon here takes 20 off: 199.00 − 20 = 179.00.
        assertEquals("¥179.00", ((TextView) order.findViewById(R.id.tv_allmoney)).getText().toString());

        order.findViewById(R.id.ll_zfb).performClick();
        // 两次点击之间让主线程跑一下（ButterKnife 的防连点在下一条消息里才放开）
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so the next started activity can only come from the pay button.
        shadowOf(order).clearNextStartedActivities();
        order.findViewById(R.id.tv_boot).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);

        JsonObject held = server.orders.get(0);
        assertEquals("2", held.get("payType").getAsString());
        // payType follows the chosen ll_zfb option, and couponSn is the coupon applied on the
        // confirm screen.
        assertEquals("C100", held.get("couponSn").getAsString());
        String opened = shadowOf(order).getNextStartedActivity().getStringExtra("url");
        // The pay page is reopened with the new order's number as its first query parameter; the
        // url is the assertion message on failure.
        assertTrue(opened, opened.startsWith(payPage + "?orderSn=" + held.get("orderSn").getAsString()));
    }
}
