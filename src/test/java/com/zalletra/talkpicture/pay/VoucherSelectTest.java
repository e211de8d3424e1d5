/*
 * Drives the coupon picker end to end. confirmScreen opens the web container, calls the page's
 * payment bridge, and builds the confirm-order screen from the intent that call starts for result.
 * openList then opens the picker from that screen and keeps the picker intent in pick. Tests read
 * rows from the picker's adapter and hand the picker's result code and intent back to the order
 * screen with receiveResult(pick, …), which is what updates the coupon and total labels. openList
 * resets all four fields, so each test calls it first.
 */
package com.zalletra.talkpicture.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltanix.hybridlib.api.PayJavaScriptInterface;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.ComfirmOrderActivtiy;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;
import com.zalletra.talkpicture.ui.activity.VoucherSelectListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 选券：可用券在前、不可用券在后并写明原因与可读的有效期，规则可展开；返回时保留订单原来的券；选券或不用券后合计随之变化，不可用券选不了
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherSelectTest extends BackendTest {

    /** 页面调 native_pay.createOrder（json 为其参数）后打开的确认订单页 */
    public static ComfirmOrderActivtiy confirmScreen(String createOrderJson) throws Exception {
        // The URL is only the container's start address; the order itself comes from
        // createOrderJson.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/h5/index.html");
        JSWebViewActivity web = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        ((PayJavaScriptInterface) shadowOf(webView).getJavascriptInterface("native_pay")).createOrder(createOrderJson);
        // The confirm screen is started asynchronously, so the test waits until a for-result start
        // is queued before taking it.
        waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        return Robolectric.buildActivity(ComfirmOrderActivtiy.class,
                shadowOf(web).getNextStartedActivityForResult().intent).setup().get();
    }

    private static String text(View view, int id) {
        // Assumes the view under id is a TextView; any other type fails with ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ComfirmOrderActivtiy order;
    private Intent pick;
    private VoucherSelectListActivity list;
    private ListView rows;

    private void openList() throws Exception {
        // params is a JSON string inside the JSON argument, so its quotes are escaped twice.
        order = confirmScreen("{\"type\":\"2\",\"openUrl\":\"" + server.baseUrl() + "h5/pay.html\","
                + "\"params\":\"{\\\"productId\\\":\\\"9001\\\"}\"}");
        order.findViewById(R.id.ll_voucher).performClick();
        // The picker intent is kept because receiveResult pairs a result with the intent that
        // requested it.
        pick = shadowOf(order).getNextStartedActivityForResult().intent;
        list = Robolectric.buildActivity(VoucherSelectListActivity.class, pick).setup().get();
        rows = list.findViewById(R.id.listView_use);
        // The adapter is set only after the coupon list loads, so reading rows before this would
        // see null.
        waitFor(() -> rows.getAdapter() != null);
    }

    @Test
    public void usableCouponsComeFirstAndTheChoiceSetsTheTotal() throws Exception {
        openList();
        // Row order carries the rule: the usable coupons sit at positions 0 and 1, and the expired
        // one comes third.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("满100减20", text(first, R.id.tv_voucher_name));
        assertEquals("满500减80", text(rows.getAdapter().getView(1, null, rows), R.id.tv_voucher_name));
        assertEquals("不可用原因：不在有效期内", text(rows.getAdapter().getView(2, null, rows), R.id.tv_voucher_nouser));
        TextView rule = first.findViewById(R.id.tv_voucher_mean);
        first.findViewById(R.id.ll_bottom).performClick();
        // rule was looked up before the click, so this checks that the same view was expanded in
        // place beyond one line.
        assertTrue(rule.getMaxLines() > 1);

        list.findViewById(R.id.tv_no_voucher).performClick();
        shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("不使用代金券", text(order.getWindow().getDecorView(), R.id.tv_voucher_money));
        // With no coupon the total is the full price. Choosing row 0 below takes 20 off: 199.00 −
        // 20 = 179.00.
        assertEquals("¥199.00", text(order.getWindow().getDecorView(), R.id.tv_allmoney));

        // A finished picker is not reused; a fresh one is built from the same pick intent so its
        // result still pairs with the order screen's request.
        list = Robolectric.buildActivity(VoucherSelectListActivity.class, pick).setup().get();
        ListView again = list.findViewById(R.id.listView_use);
        waitFor(() -> again.getAdapter() != null);
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        // Picking a usable row sets RESULT_OK before the result is forwarded.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("-¥20", text(order.getWindow().getDecorView(), R.id.tv_voucher_money));
        assertEquals("¥179.00", text(order.getWindow().getDecorView(), R.id.tv_allmoney));
    }

    @Test
    public void goingBackKeepsTheOrdersCouponAndTheDatesAreReadable() throws Exception {
        // Raising this entry's orderAmount to 600 clears the 500 threshold, so the order opens
        // with the 80 coupon already applied: 600 − 80 = 520.
        server.data().getAsJsonObject("products").getAsJsonObject("139").addProperty("orderAmount", "600");
        openList();
        assertEquals("-¥80", text(order.getWindow().getDecorView(), R.id.tv_voucher_money));
        String dates = text(rows.getAdapter().getView(0, null, rows), R.id.tv_voucher_time);
        assertTrue(dates, dates.matches("\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}"));

        // Leaving with the title-bar back button must not clear the coupon; whatever result the
        // picker sets, the order keeps −¥80.
        list.findViewById(R.id.main_top_left).performClick();
        shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("-¥80", text(order.getWindow().getDecorView(), R.id.tv_voucher_money));
        assertEquals("¥520.00", text(order.getWindow().getDecorView(), R.id.tv_allmoney));
    }

    @Test
    public void anUnusableCouponCannotBePicked() throws Exception {
        openList();
        assertEquals("不可用原因：未满500元", text(rows.getAdapter().getView(1, null, rows), R.id.tv_voucher_nouser));
        // Row 1 is unusable because the amount is under 500. The click only queues a toast, which
        // idle lets run before it is read.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("暂不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
    }
}
