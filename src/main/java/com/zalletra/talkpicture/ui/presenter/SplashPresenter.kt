/*
 * Calls getAppVersion on the talking server at startup and moves the splash view on, either to the
 * returned UpdateVersionBean or straight home.
 */
package com.zalletra.talkpicture.ui.presenter

import android.content.Context
import com.zalletra.library.base.RxPresenter
import com.zalletra.library.network.exception.ExceptionHandle
import com.zalletra.library.network.retrofit.ObserverCallBack
import com.zalletra.talkpicture.net.RetrofitClient
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean
import com.zalletra.talkpicture.ui.bean.VersionParams
import com.zalletra.talkpicture.ui.view.SplashView
import com.zalletra.talkpicture.util.ServiceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SplashPresenter(val context: Context) : RxPresenter<SplashView>() {

    //获取版本信息
    fun getAppVersionAndAD() {
        // The request body is a VersionParams built from a fixed app identifier and a fixed
        // version string.
        RetrofitClient.createInstance(context, ServiceUtils.talkingBaseUrl).apiService.getAppVersion(VersionParams("ptalking_android",  "1.9.1"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverCallBack<UpdateVersionBean?>() {
                override fun onStart(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onSuccess(bean: UpdateVersionBean?) {
                    // Only a non-null bean whose return code is the string "0" reaches
                    // getVersionData; a null bean, any other code or a transport failure all lead
                    // to goHome. These callbacks skip the isAttachedView check and rely only on
                    // the null-safe mViewWR.get().
                    if (null != bean && "0" == bean.getReturnCode()) {
                        mViewWR.get()?.getVersionData(bean)
                    }else
                        mViewWR.get()?.goHome()
                }

                override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                    mViewWR.get()?.goHome()
                }

                override fun onFinish() {

                }
            })
    }

}
