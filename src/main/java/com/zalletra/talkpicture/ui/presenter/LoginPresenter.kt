/*
 * Requests a phone verification code and logs a user in, either with a code or with a password,
 * and reports each outcome to the attached LoginView. Every method builds a client from the api
 * base URL, runs the call on the IO scheduler and delivers the result on the Android main thread.
 * Each callback hands its Disposable to the inherited addSubscribe and touches the view only while
 * isAttachedView holds, reading it through mViewWR, whose get() may return null. A reply whose
 * isSuccess is false is shown through its msg text, while a transport failure goes through
 * KtException.handleException and the result is passed to showFail.
 */
package com.zalletra.talkpicture.ui.presenter

import android.content.Context
import com.zalletra.library.base.RxPresenter
import com.zalletra.library.network.exception.ExceptionHandle
import com.zalletra.library.network.retrofit.ObserverCallBack
import com.zalletra.talkpicture.net.RetrofitClient
import com.zalletra.talkpicture.ui.bean.CommonData
import com.zalletra.talkpicture.ui.bean.LoginBean
import com.zalletra.talkpicture.ui.bean.PublicBean
import com.zalletra.talkpicture.ui.view.LoginView
import com.zalletra.talkpicture.util.KtException
import com.zalletra.talkpicture.util.ServiceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LoginPresenter : RxPresenter<LoginView>() {

    //获取手机验证码
    fun getPhoneCode(phone: String, otpType: String, sign: String) {
        // The attached view itself is cast to Context to build the client, so whatever implements
        // LoginView must be a Context or the cast throws; with no view held, the cast yields null.
        RetrofitClient.createInstance(mViewWR.get() as Context?, ServiceUtils.apiBaseUrl).apiService.getPhoneCode(phone, otpType, sign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverCallBack<CommonData<PublicBean>>() {
                override fun onStart(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onSuccess(model: CommonData<PublicBean>) {
                    // The server answered but marked the result unsuccessful, so its msg goes to
                    // showMsg rather than to showFail.
                    if (model.isSuccess) {
                        if (isAttachedView) {
                            mViewWR.get()?.getCodeSuccess()
                        }
                    } else {
                        if (isAttachedView) {
                            mViewWR.get()?.showMsg(model.msg)
                        }
                    }
                }

                override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                    if (isAttachedView) {
                        mViewWR.get()?.showFail(KtException.handleException(msg))
                    }
                }

                override fun onFinish() {

                }
            })
    }
    //登录
    fun login(userNum: String, password: String, s: String, channel:String, deviceId:String, covered: String, sign: String) {
        // The client is set up the same way as in getPhoneCode, and the seven arguments go to
        // loginWithSmsCode in the order received, so callers must keep that order.
        RetrofitClient.createInstance(mViewWR.get() as Context?, ServiceUtils.apiBaseUrl).apiService.loginWithSmsCode(userNum, password, s, channel, deviceId, covered, sign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverCallBack<CommonData<LoginBean>>() {
                override fun onStart(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onSuccess(model: CommonData<LoginBean>) {
                    // On success, model.data (the LoginBean) is handed to loginSuccess, which is
                    // the same view call the password login below uses.
                    if (model.isSuccess) {
                        if (isAttachedView) {
                            mViewWR.get()?.loginSuccess(model.data)
                        }
                    } else {
                        if (isAttachedView) {
                            mViewWR.get()?.showMsg(model.msg)
                        }
                    }
                }

                override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                    if (isAttachedView) {
                        mViewWR.get()?.showFail(KtException.handleException(msg))
                    }
                }

                override fun onFinish() {

                }
            })
    }
    //密码登录
    fun loginPw(s: String?, s1: String?, s2: String?, s3: String?, s4: String?, s5: String?, s6: String?, s7: String?) {
        // All eight arguments are nullable and are forwarded unchanged and in order to
        // loginWithPassword, with no checks made here.
        RetrofitClient.createInstance(mViewWR.get() as Context?, ServiceUtils.apiBaseUrl)
            .apiService.loginWithPassword(s, s1, s2, s3,
                s4, s5, s6, s7)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverCallBack<CommonData<LoginBean>>() {

                override fun onSuccess(model: CommonData<LoginBean>) {
                    if (model.isSuccess) {
                        if (isAttachedView) {
                            mViewWR.get()?.loginSuccess(model.data)
                        }
                    } else {
                        if (isAttachedView) {
                            // Unlike the SMS login, an unsuccessful password login sends its msg
                            // to loginReturnMsg instead of showMsg.
                            mViewWR.get()?.loginReturnMsg(model.msg)
                        }
                    }
                }

                override fun onFailure(throwable: ExceptionHandle.ResponeThrowable?) {
                    if (isAttachedView) {
                        // This override takes a nullable throwable, so a null one leads to
                        // showFail(null) without calling handleException.
                        mViewWR.get()?.showFail(if (null != throwable) KtException.handleException(throwable) else null)
                    }
                }

                override fun onStart(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onFinish() {

                }
            })
    }


}
