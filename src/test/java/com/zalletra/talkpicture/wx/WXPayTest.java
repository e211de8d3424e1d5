/*
 * Opens the order confirmation screen through VoucherSelectTest with a type 1 order, installs a
 * WeChat package and taps pay. It checks that the back end recorded pay type 1 while the screen
 * stays open. It then feeds an OK PayResp to WXPayEntryActivity and expects the confirmation
 * screen to close with RESULT_OK.
 */
package com.zalletra.talkpicture.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.pay.VoucherSelectTest;
import com.zalletra.talkpicture.ui.activity.ComfirmOrderActivtiy;
import com.zalletra.talkpicture.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 微信支付：去支付后订单记下微信支付、页面停在待支付；微信回来的支付结果经 WXPayEntryActivity 让确认页走成功
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayTest extends BackendTest {

    @Test
    public void wechatPayWaitsForThePayResponse() throws Exception {
        ComfirmOrderActivtiy order = VoucherSelectTest.confirmScreen("{\"type\":\"1\",\"appId\":\"wx_pay_app\","
                + "\"username\":\"gh_pay\",\"params\":\"{\\\"productId\\\":\\\"9001\\\"}\"}");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(order.getPackageManager()).installPackage(wechat);
        order.findViewById(R.id.tv_boot).performClick();
        // The back end sets payType on an order only when select_pay_methed.mo succeeds, so this
        // waits for that request to arrive.
        waitFor(() -> server.orders.get(0).has("payType"));
        // Idling the main looper runs whatever the pay request posted before the test checks that
        // the screen is still open.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", server.orders.get(0).get("payType").getAsString());
        assertFalse(order.isFinishing());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();

        // WXPayEntryActivity is a separate activity, so the order screen closing shows that the
        // pay result travelled from it to the confirmation screen.
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
    }
}
