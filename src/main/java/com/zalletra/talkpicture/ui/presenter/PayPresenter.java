/*
 * Drives the payment screen's three server calls, all against the pay base URL: creating an order,
 * choosing a pay method for an order number, and listing the coupons usable for a place code.
 * createDingdan and userCouponList show loading before the request and hide it in onFinish. Those
 * loading calls run without an attachment check, so the view must be attached when these methods
 * start. Results go to the view as data, and errors as message text.
 */
package com.zalletra.talkpicture.ui.presenter;

import android.content.Context;

import com.zalletra.library.base.RxPresenter;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.talkpicture.net.RetrofitClient;
import com.zalletra.talkpicture.ui.bean.ResDingdanDetailBean;
import com.zalletra.talkpicture.ui.bean.ResPayBean;
import com.zalletra.talkpicture.ui.bean.VoucherSelectListBean;
import com.zalletra.talkpicture.ui.view.PayView;
import com.zalletra.talkpicture.util.ServiceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PayPresenter extends RxPresenter<PayView> {
    private Context context;
    public PayPresenter(Context context) {
        this.context = context;
    }

    /**
     * pay_V and token are passed to createOrder unchanged.
     */
    public void createDingdan(String pay_V, String token) {
        mViewWR.get().startLoading();
        RetrofitClient.createInstance(context, ServiceUtils.payBaseUrl).getApiService()
                .createOrder(pay_V,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<ResDingdanDetailBean>() {
                    @Override
                    public void onStart(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(ResDingdanDetailBean bean) {
                        // A null body returns with no message, and hiding the loading indicator is
                        // left to onFinish.
                        if(bean==null){
                            return;
                        }
                        ResDingdanDetailBean.DataBean data = bean.getData();
                        // Both code "0" and non-null data are needed. Otherwise the server's
                        // returnMsg is shown; for example, code "0" with null data also shows
                        // returnMsg.
                        if("0".equals(bean.getReturnCode()) && data!=null){
                            mViewWR.get().createDingdan(data);
                        }else {
                            if(isAttachedView()) {
                                mViewWR.get().showMsg(bean.getReturnMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        // Any failure shows the same fixed network message.
                        mViewWR.get().showMsg("网络不给力！请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mViewWR.get().endLoading();
                    }
                });
    }

    /**
     * The whole ResPayBean goes to the view without its return code being checked here, so
     * selPayResult receives failed results too.
     */
    public void selectPayMethed(String type, String orderNo) {
        RetrofitClient.createInstance(context, ServiceUtils.payBaseUrl).getApiService().selectPayMethod(type,orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<ResPayBean>() {
                    @Override
                    public void onStart(Disposable d) {
                        addSubscribe(d);//加入管理类中
                    }

                    @Override
                    public void onSuccess(ResPayBean data) {
                        if (data == null) {
                            return;
                        }
                        if(isAttachedView()){
                            mViewWR.get().selPayResult(data);
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        if(isAttachedView()) {
                            mViewWR.get().showMsg("网络不给力！请稍后重试");
                        }
                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }

    public void userCouponList(String placeCode, String token) {
        mViewWR.get().startLoading();
        RetrofitClient.createInstance(context, ServiceUtils.payBaseUrl).getApiService().getCouponUseList(placeCode, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<VoucherSelectListBean>() {
                    @Override
                    public void onStart(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onSuccess(VoucherSelectListBean bean) {

                        // Unlike createDingdan, a null body here shows a network error message.
                        if(bean==null){
                            if(isAttachedView()) {
                                mViewWR.get().showMsg("网络异常");
                            }
                            return;
                        }
                        if("0".equals(bean.getReturnCode())){
                            if(isAttachedView()) {
                                mViewWR.get().useCouponList(bean.getData());
                            }
                        }else {
                            if(isAttachedView()) {
                                // On a non-zero result, the return code itself is shown, not a
                                // message.
                                mViewWR.get().showMsg(bean.getReturnCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        if(isAttachedView()) {
                            // The error text from ExceptionHandle is shown as is.
                            mViewWR.get().showMsg(throwable.message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        mViewWR.get().endLoading();
                    }
                });
    }
}
