/*
 * Lists vouchers for a purchase and returns the chosen one to the caller through setResult.
 * intData reads the stored phone number, builds a request from the intent extras, encrypts and
 * signs it, and passes it to PayPresenter. useCouponList fills one combined list, with usable
 * vouchers first and unusable ones after. useListCount marks the boundary between the two: taps
 * below it return a voucher, while taps at or above it only show a toast. The back button returns
 * the voucher at the incoming position, and the no-voucher entry cancels.
 */
package com.zalletra.talkpicture.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseActivity;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.ui.adapter.VoucherListMultiItemAdapter;
import com.zalletra.talkpicture.ui.bean.ResDingdanDetailBean;
import com.zalletra.talkpicture.ui.bean.ResPayBean;
import com.zalletra.talkpicture.ui.bean.VoucherSelectListBean;
import com.zalletra.talkpicture.ui.presenter.PayPresenter;
import com.zalletra.talkpicture.ui.view.PayView;
import com.zalletra.talkpicture.util.AESOperatorNative;
import com.zalletra.talkpicture.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择代金券
 */

public class VoucherSelectListActivity extends BaseActivity<PayPresenter> implements PayView {

    @BindView(R.id.main_top_left)
    ImageButton mainTopLeft;
    @BindView(R.id.main_top_title)
    TextView mainTopTitle;
    @BindView(R.id.listView_use)
    ListView listViewUse;
    @BindView(R.id.tv_no_voucher)
    TextView tvNoVoucher;
    @BindView(R.id.ll_black)
    LinearLayout llBlack;
    private VoucherListMultiItemAdapter voucherListMultiItemAdapter;
    private List<VoucherSelectListBean.DataBean.UseListBean> uselist = new ArrayList<>();
    private List<VoucherSelectListBean.DataBean.UseListBean> notUseList = new ArrayList<>();
    /**
     * Holds usable vouchers followed by unusable ones; the adapter and item clicks rely on this
     * order, with useListCount as the index where the unusable entries begin.
     */
    private List<VoucherSelectListBean.DataBean.UseListBean> allUseList = new ArrayList<>();

    private int useListCount = 0;
    private int notUseListCount = 0;

    private String phone = "";
    private String productId = "";
    private String activityType;
    /**
     * Index of the voucher the caller already chose, defaulting to 0. It marks the current item
     * and is the fallback result on back.
     */
    private int position = 0;
    //会员标准id
    private String memberStandardId;
    //课时id
    private String productCourseHoursId;

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_voucher_select;
    }

    @Override
    protected void getIntentDate() {
        super.getIntentDate();
        // Missing extras come back as null from getStringExtra and go into the request map
        // unchanged.
        productId = getIntent().getStringExtra("productId");
        activityType = getIntent().getStringExtra("activityType");
        position = getIntent().getIntExtra("position", 0);
        memberStandardId = getIntent().getStringExtra("memberStandardId");
        productCourseHoursId = getIntent().getStringExtra("productCourseHoursId");
    }

    @Override
    protected void initViews() {
        mainTopLeft.setVisibility(View.VISIBLE);
        mainTopTitle.setText("代金券列表");
        listViewUse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Example: 3 usable and 2 unusable vouchers give 5 rows and a useListCount of 3.
                // Rows 0 to 2 return uselist.get(i), and rows 3 and 4 only toast. Because usable
                // rows come first, i indexes uselist directly.
                if (i >= useListCount) {
                    showToastS("暂不可用");
                } else {
                    // The returned index matches the position extra this screen reads on entry.
                    Intent intent = new Intent();
                    intent.putExtra("voucher", uselist.get(i).getCouponSn());
                    intent.putExtra("voucherName", uselist.get(i).getCouponName());
                    intent.putExtra("voucherAmount", uselist.get(i).getCouponAmount());
                    intent.putExtra("position", i);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void intData() {
        phone = SpStoreUtils.getString(context, Constant.phoneKey);

        Map map = new HashMap();

        // Concatenating with an empty string turns a null phone into the text "null" rather than a
        // null value.
        map.put("phone", phone + "");
        map.put("productId", productId);
        map.put("productCourseHoursId", productCourseHoursId);
        map.put("memberStandardId", memberStandardId);
        map.put("activityType", activityType);

        AESOperatorNative aesOperatorNative;
        aesOperatorNative = AESOperatorNative.getInstance();
        String aesString = "";
        // The map is encrypted into one string. The signature is the MD5 of that string with a
        // fixed suffix appended, encoded as UTF-8, and both are sent together.
        aesString = aesOperatorNative.encrypt(map);
        String aesSign = "";
        aesSign = MD5Util.md5Encode(aesString + "SIGN_SALT_PLACEHOLDER", "UTF-8");
        mPresenter.userCouponList(aesString, aesSign);
    }

    @Override
    public void useCouponList(VoucherSelectListBean.DataBean date) {
        // Hidden as soon as a response arrives, even when both lists turn out empty.
        llBlack.setVisibility(View.GONE);
        // uselist may become null here; useListCount is then 0, so no item click reads it.
        uselist = date.getUseMap().getUseList();
        notUseList = date.getNotUseMap().getNotUseList();
        if (uselist != null && uselist.size() > 0) {
            allUseList.addAll(uselist);
            useListCount = uselist.size();
        } else {
            useListCount = 0;
        }
        if (notUseList != null && notUseList.size() > 0) {
            allUseList.addAll(notUseList);
            notUseListCount = notUseList.size();
        } else {
            notUseListCount = 0;
        }
        // With both lists empty, no adapter is set and the ListView stays blank.
        if (useListCount != 0 || notUseListCount != 0) {
            voucherListMultiItemAdapter = new VoucherListMultiItemAdapter(context, allUseList, useListCount);
            listViewUse.setAdapter(voucherListMultiItemAdapter);
            voucherListMultiItemAdapter.setCurrentPosition(position);
        }
    }


    @Override
    public void selPayResult(ResPayBean resPayBean) {
    }


    @Override
    public void createDingdan(ResDingdanDetailBean.DataBean dataBean) {
    }

    @Override
    public void showMsg(String msg) {
        super.showMsg(msg);
    }


    @OnClick({R.id.main_top_left, R.id.tv_no_voucher})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_top_left:
                // Back returns the voucher at the incoming position only when that index is inside
                // uselist; otherwise it finishes with no result set.
                if (uselist != null && uselist.size() > 0) {
                    if (position < uselist.size()) {
                        Intent intent = new Intent();
                        intent.putExtra("voucher", uselist.get(position).getCouponSn());
                        intent.putExtra("voucherName", uselist.get(position).getCouponName());
                        intent.putExtra("voucherAmount", uselist.get(position).getCouponAmount());
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
                break;
            case R.id.tv_no_voucher:
                // RESULT_CANCELED tells the caller that no voucher is chosen.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }


}
