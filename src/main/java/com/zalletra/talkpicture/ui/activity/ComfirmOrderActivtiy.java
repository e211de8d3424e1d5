/*
 * Confirm-order screen. It takes the order detail and payment routing values (openUrl, appId,
 * userName, productType) from the intent, shows the product, course start time and cover, and
 * preselects any coupon the order already carries. The total is recomputed whenever the coupon
 * changes, either from the initial data or from VoucherSelectListActivity's result. The pay button
 * sends encrypted, signed parameters to PayPresenter. selPayResult then opens a WeChat mini
 * program or a web pay page. The final WeChat result arrives as a String event on EventBus.
 */
package com.zalletra.talkpicture.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalletra.library.imageloader.loader.ImageLoader;
import com.zalletra.talkpicture.AppAppaction;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseActivity;
import com.zalletra.talkpicture.impl.BindEventBus;
import com.zalletra.talkpicture.ui.bean.ResDingdanDetailBean;
import com.zalletra.talkpicture.ui.bean.ResPayBean;
import com.zalletra.talkpicture.ui.bean.VoucherSelectListBean;
import com.zalletra.talkpicture.ui.presenter.PayPresenter;
import com.zalletra.talkpicture.ui.view.PayView;
import com.zalletra.talkpicture.util.AESOperatorNative;
import com.zalletra.talkpicture.util.MD5Util;
import com.zalletra.talkpicture.util.WXLoginUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单：代金券、支付方式（1 微信 2 支付宝）、去支付
 */
@BindEventBus
public class ComfirmOrderActivtiy extends BaseActivity<PayPresenter> implements PayView {
    /**
     * Request code used to tell the voucher list's result apart in onActivityResult.
     */
    private static final int REQUEST_VOUCHER = 100;

    @BindView(R.id.main_top_left)
    ImageButton mainTopLeft;
    @BindView(R.id.main_top_title)
    TextView mainTopTitle;
    @BindView(R.id.main_top_right)
    TextView mainTopRight;
    @BindView(R.id.img_book)
    ImageView imgBook;
    @BindView(R.id.tv_bookname)
    TextView tvBookname;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_voucher_money)
    TextView tvVoucherMoney;
    @BindView(R.id.tv_voucher_count)
    TextView tvVoucherCount;
    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.iv_zfb)
    ImageView ivZfb;
    @BindView(R.id.tv_boot)
    TextView tvBoot;
    @BindView(R.id.tv_allmoney)
    TextView tvAllmoney;

    /**
     * Required: initViews and every click path read it without a null check.
     */
    private ResDingdanDetailBean.DataBean dingdanBean;
    private String openUrl, appId, userName, productType;
    /**
     * "1" and "2" are the only values set here, through selectPayType.
     */
    private String payType = "1";
    /**
     * An empty couponSn means no coupon; showMoney then forces couponAmount to "0".
     */
    private String couponSn = "";
    private String couponAmount = "0";
    /**
     * Sent to the voucher list and replaced by the position it returns.
     */
    private int voucherPosition = 0;

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_comfirm_order;
    }

    @Override
    protected void getIntentDate() {
        super.getIntentDate();
        dingdanBean = getIntent().getParcelableExtra("dingdanBean");
        openUrl = getIntent().getStringExtra("openUrl");
        appId = getIntent().getStringExtra("appId");
        userName = getIntent().getStringExtra("userName");
        productType = getIntent().getStringExtra("productType");
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void initViews() {
        mainTopLeft.setVisibility(View.VISIBLE);
        mainTopTitle.setText("确认订单");
        tvBookname.setText(dingdanBean.getProductName());
        // The start time comes from the first order item only; if there are no items the field
        // keeps its layout text.
        if (dingdanBean.getOrderItemList() != null && dingdanBean.getOrderItemList().size() > 0) {
            tvTime.setText("开课时间：" + dingdanBean.getOrderItemList().get(0).getCourseStartDate());
        }
        if (!TextUtils.isEmpty(dingdanBean.getShowImageUrl())) {
            ImageLoader.with(context).url(dingdanBean.getShowImageUrl()).into(imgBook);
        }
        ResDingdanDetailBean.CouponMapBean couponMap = dingdanBean.getCouponMap();
        // The order's coupon is preselected only when it has a non-empty couponSn; otherwise the
        // count reads as none available.
        if (couponMap != null && !TextUtils.isEmpty(couponMap.getCouponSn())) {
            couponSn = couponMap.getCouponSn();
            couponAmount = couponMap.getCouponAmount();
            tvVoucherCount.setText(couponMap.getTotal() + "张可用");
        } else {
            tvVoucherCount.setText("暂无可用");
        }
        // Payment type 1 is selected by default every time the screen is built.
        selectPayType("1");
        showMoney();
    }

    @Override
    protected void intData() {

    }

    private void showMoney() {
        // Resetting the amount here stops a stale amount from an earlier coupon being subtracted
        // after the coupon is cleared.
        if (TextUtils.isEmpty(couponSn)) {
            tvVoucherMoney.setText("不使用代金券");
            couponAmount = "0";
        } else {
            tvVoucherMoney.setText("-¥" + couponAmount);
        }
        // BigDecimal keeps the money math exact: an order of 99.00 with a 20 coupon gives 79.00.
        BigDecimal all = new BigDecimal(dingdanBean.getOrderAmount()).subtract(new BigDecimal(couponAmount));
        // A coupon larger than the order clamps the total to zero: 99 minus 120 gives 0, shown as
        // "¥0.00".
        if (all.signum() < 0) {
            all = BigDecimal.ZERO;
        }
        // Rounds to two decimals with HALF_UP, so 12.345 shows as "¥12.35".
        tvAllmoney.setText("¥" + all.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    private void selectPayType(String type) {
        payType = type;
        // Both icons are updated, so at most one is selected; for a type other than "1" or "2"
        // neither is.
        ivWx.setSelected("1".equals(type));
        ivZfb.setSelected("2".equals(type));
    }

    @OnClick({R.id.main_top_left, R.id.tv_boot, R.id.ll_voucher, R.id.ll_wx, R.id.ll_zfb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_top_left:
                finish();
                break;
            case R.id.ll_voucher:
                Intent intent = new Intent(context, VoucherSelectListActivity.class);
                intent.putExtra("productId", dingdanBean.getProductId());
                intent.putExtra("activityType", dingdanBean.getActivityType());
                // The last returned position lets the voucher list start from the previous choice.
                intent.putExtra("position", voucherPosition);
                intent.putExtra("memberStandardId", dingdanBean.getMemberStandardId());
                intent.putExtra("productCourseHoursId", dingdanBean.getProductCourseHoursId());
                startActivityForResult(intent, REQUEST_VOUCHER);
                break;
            case R.id.ll_wx:
                selectPayType("1");
                break;
            case R.id.ll_zfb:
                selectPayType("2");
                break;
            case R.id.tv_boot:
                // Parameters for the pay-method request; couponSn is sent as an empty string when
                // no coupon is used.
                Map<String, String> map = new HashMap<>();
                map.put("orderSn", dingdanBean.getOrderSn());
                map.put("payType", payType);
                map.put("couponSn", couponSn);
                map.put("productType", productType);
                map.put("memberId", AppAppaction.memberId);
                // The map is encrypted first, and the signature is the UTF-8 MD5 of that
                // ciphertext followed by a fixed suffix, so both values must be built in this
                // order.
                String encode = AESOperatorNative.encrypt(map);
                String sign = MD5Util.md5Encode(encode + "SIGN_SALT_PLACEHOLDER", "UTF-8");
                mPresenter.selectPayMethed(encode, sign);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VOUCHER) {
            return;
        }
        // An OK result with data replaces the coupon serial, amount and position together.
        if (resultCode == RESULT_OK && data != null) {
            couponSn = data.getStringExtra("voucher");
            couponAmount = data.getStringExtra("voucherAmount");
            voucherPosition = data.getIntExtra("position", 0);
        } else if (resultCode == RESULT_CANCELED) {
            couponSn = "";
        }
        // The total is recomputed for every voucher result, including a cancel.
        showMoney();
    }

    /**
     * 支付方式确认后：微信走小程序支付，支付宝打开支付页
     */
    @Override
    public void selPayResult(ResPayBean bean) {
        // Only return code "0" continues; any other code shows the server's message and stops.
        if (!"0".equals(bean.getReturnCode())) {
            showToastS(bean.getReturnMsg());
            return;
        }
        // Type 1 with an appId goes to the mini program and needs WeChat installed. Otherwise
        // (type 2, or type 1 without an appId) the web pay page is used.
        if ("1".equals(payType) && !TextUtils.isEmpty(appId)) {
            if (!WXLoginUtils.isWeChatInstalled(context)) {
                showToastS("请先安装微信客户端");
                return;
            }
            WXLoginUtils.launchMiniProgram(context, appId, userName);
        } else if (!TextUtils.isEmpty(openUrl)) {
            // The order serial and pay type are appended with "&" when the URL already has a query
            // and with "?" otherwise: "pay?a=1" becomes "pay?a=1&orderSn=...". An empty openUrl
            // opens nothing.
            JSWebViewActivity.startJsWebViewActivity(context, openUrl + (openUrl.contains("?") ? "&" : "?")
                    + "orderSn=" + dingdanBean.getOrderSn() + "&payType=" + payType, 1, "0", false, false);
        }
    }

    /**
     * 微信支付结果（WXPayEntryActivity 发出的 errCode）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(String errCode) {
        // EventBus delivers every posted String here, and only "0" counts as success; it sets
        // RESULT_OK and closes the screen.
        if ("0".equals(errCode)) {
            showToastS("支付成功");
            setResult(RESULT_OK);
            finish();
        } else if ("-2".equals(errCode)) {
            // "-2" is treated as cancelled and the screen stays open; any other code is reported
            // as a failure.
            showToastS("已取消支付");
        } else {
            showToastS("支付失败");
        }
    }

    @Override
    public void createDingdan(ResDingdanDetailBean.DataBean bean) {
    }

    @Override
    public void useCouponList(VoucherSelectListBean.DataBean bean) {
    }
}
