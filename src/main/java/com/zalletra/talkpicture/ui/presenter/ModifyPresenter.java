/*
 * Sends edited personal data to the server and reports the outcome to the modify view. modifySucc
 * is called only when the response reports success, and showFail gets the error message when the
 * request fails. A null or unsuccessful response produces no view call.
 */
package com.zalletra.talkpicture.ui.presenter;

import android.content.Context;

import com.zalletra.library.base.RxPresenter;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.talkpicture.net.RetrofitClient;
import com.zalletra.talkpicture.ui.bean.CommonData;
import com.zalletra.talkpicture.ui.bean.UserParams;
import com.zalletra.talkpicture.ui.view.ModifyView;
import com.zalletra.talkpicture.util.ServiceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ModifyPresenter extends RxPresenter<ModifyView> {
    private Context mContext;
    public ModifyPresenter(Context context) {
        this.mContext = context;
    }

    public void modify(UserParams userParams) {
        RetrofitClient.createInstance(mContext, ServiceUtils.talkingBaseUrl)
                .getApiService().updatePersonData(userParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<CommonData>() {
                    // The disposable is not passed to addSubscribe, so the presenter does not
                    // track this request.
                    @Override
                    public void onStart(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonData data) {
                        if(data == null){
                            return;
                        }
                        // Only isSuccess decides the outcome; no return code is read here.
                        if (data.isSuccess()) {
                            if(isAttachedView()){
                                mViewWR.get().modifySucc();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable throwable) {
                        if(isAttachedView()){
                            // The message text built by ExceptionHandle is shown as is.
                            mViewWR.get().showFail(throwable.message);//请求失败
                        }
                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }
}
