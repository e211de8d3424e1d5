/*
 * Sends a cancel-praise request for a talk and member to a fixed base URL and logs the return code
 * and message; nothing is passed back to the caller.
 */
package com.zalletra.osslibrary;

import android.content.Context;

import com.zalletra.library.modle.ResponseData;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.osslibrary.net.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TestBean {

    public void testBean(Context context, String talkId, String memberId){
        // Uses the two-argument getInstance with an explicit base URL; the call runs on the IO
        // scheduler and results arrive on the main thread.
        RetrofitClient.getInstance(context,"https://wap.example/").getApiService()
                .swCancelPraiseTalk(talkId,memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<ResponseData>() {
                    @Override
                    public void onSuccess(ResponseData o) {
                        LogUtil.e("TestBean", "res _"+o);
                        // A null response is ignored without logging its fields.
                        if(o == null)
                            return ;

                        // "0" marks success, but both branches only log the code and message, so
                        // the outcome is not visible to the caller.
                        if("0".equals(o.getReturnCode())){
                            LogUtil.e("TestBean", "res 1_"+o.getReturnCode()+"//"+o.getReturnMsg());
                        }else {
                            LogUtil.e("TestBean", "res 2_"+o.getReturnCode()+"//"+o.getReturnMsg());
                        }
                    }

                    // Errors are swallowed silently, and since onStart keeps no disposable, the
                    // request cannot be cancelled from here.
                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable e) {

                    }

                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });


    }
}
