/*
 * Callbacks for the payment screen: the created order, the outcome of choosing a payment method,
 * and the voucher lists split into usable and unusable.
 */
package com.zalletra.talkpicture.ui.view;

import com.zalletra.library.base.BaseView;
import com.zalletra.talkpicture.ui.bean.ResDingdanDetailBean;
import com.zalletra.talkpicture.ui.bean.ResPayBean;
import com.zalletra.talkpicture.ui.bean.VoucherSelectListBean;

public interface PayView extends BaseView {

    /**
     * 订单创建成功
     */
    void createDingdan(ResDingdanDetailBean.DataBean bean);

    /**
     * 选择支付方式的结果
     */
    void selPayResult(ResPayBean bean);

    /**
     * 可用与不可用的代金券
     */
    void useCouponList(VoucherSelectListBean.DataBean bean);
}
