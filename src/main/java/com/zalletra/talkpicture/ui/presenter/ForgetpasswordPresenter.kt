/*
 * Backs the forgot-password screen with three requests to the api service: sending a verification
 * code, checking whether a phone number is usable, and resetting the password. Results reach the
 * view mainly through returnMsg(code, message), with request failures reported under the code
 * "-1". getPhoneCode and resetPwd take their Context by casting the view, while getPhoneCanUse
 * takes it as an argument. resetPwd shows the loading indicator in onStart and hides it in
 * onFinish, getPhoneCanUse only hides it on failure, and getPhoneCode does not touch it.
 */
package com.zalletra.talkpicture.ui.presenter

import android.content.Context
import com.zalletra.library.base.RxPresenter
import com.zalletra.library.network.exception.ExceptionHandle
import com.zalletra.library.network.retrofit.ObserverCallBack
import com.zalletra.talkpicture.net.RetrofitClient
import com.zalletra.talkpicture.ui.bean.ApiResult
import com.zalletra.talkpicture.ui.bean.CommonData
import com.zalletra.talkpicture.ui.bean.PublicBean
import com.zalletra.talkpicture.ui.view.ForgetPasswordView
import com.zalletra.talkpicture.util.KtException
import com.zalletra.talkpicture.util.ServiceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ForgetpasswordPresenter : RxPresenter<ForgetPasswordView>(){
    /**
     * 获取验证码
     */
    public fun getPhoneCode(phone: String, otpType: String, sign: String) {
       // The view is cast to Context, so a view that is not a Context fails here, and a missing
       // one passes null.
       val retrofitClient = RetrofitClient.createInstance(mViewWR.get() as Context?, ServiceUtils.apiBaseUrl)
        // phone, otpType and sign are passed through unchanged. Success calls getCodeSuccess, and
        // a rejection passes the server's code and msg to returnMsg so the view can branch on the
        // code.
        retrofitClient.apiService.getPhoneCode(phone,otpType,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverCallBack<CommonData<PublicBean>>(){
                    override fun onSuccess(model: CommonData<PublicBean>) {
                        if (model.isSuccess) {
                            if (isAttachedView()) {
                                mViewWR.get()?.getCodeSuccess()
                            }
                        } else {
                            mViewWR.get()?.returnMsg(model.code,model.msg)
                        }
                    }

                    override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                        if (isAttachedView()) {
                            // "-1" is the code this presenter uses in returnMsg for request
                            // failures. Here the text comes from KtException.handleException.
                            mViewWR.get()?.returnMsg("-1", KtException.handleException(msg))
                        }
                    }

                    override fun onStart(d: Disposable) {
                        addSubscribe(d)
                    }

                    override fun onFinish() {
                    }

                })
     }

    /**
     * 手机号是否可用
     */
    public fun getPhoneCanUse(context: Context?, phone: String?, api: String?) {
        val retrofitClient = RetrofitClient.createInstance(context, ServiceUtils.apiBaseUrl)
        retrofitClient.apiService.checkUserExist(phone,api)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverCallBack<ApiResult<Any?>?>(){
                    override fun onSuccess(model: ApiResult<Any?>?) {
                        // A null reply is dropped without any call to the view.
                        if (model == null) return
                        mViewWR.get()?.returnMsg(model.code, model.message)
                    }

                    override fun onFailure(msg: ExceptionHandle.ResponeThrowable?) {
                        if (isAttachedView()) {
                            // On failure the loading indicator is ended, and a fixed network-error
                            // message is sent with code "-1".
                            mViewWR.get()?.endLoading()
                            mViewWR.get()?.returnMsg("-1", "网络不给力，请重试")
                        }
                    }

                    override fun onStart(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onFinish() {
                    }

                })
     }

    /**
     * 重新设置密码
     */
    public fun resetPwd(phone: String?, password: String?, code: String?, api: String?) {
        val retrofitClient = RetrofitClient.createInstance(mViewWR.get() as Context?, ServiceUtils.apiBaseUrl)
        retrofitClient.apiService.modifyPassword(phone, password, code, "1.1", api)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverCallBack<ApiResult<Any?>?>(){
                    override fun onSuccess(model: ApiResult<Any?>?) {

                        // Writing "0" == model?.code lets a null reply simply fail the test
                        // instead of throwing; it then reaches returnMsg(null, null).
                        if ("0" == model?.code) {
                            mViewWR.get()?.modifySuccess()
                            return
                        }
                        mViewWR.get()?.returnMsg(model?.code,model?.message)
                    }

                    override fun onFailure(msg: ExceptionHandle.ResponeThrowable?) {
                        if (isAttachedView()) {
                            mViewWR.get()?.endLoading()
                            mViewWR.get()?.returnMsg("-1", "网络不给力，请重试")
                        }
                    }

                    override fun onStart(d: Disposable?) {
                        // When the view is detached, the subscription is not registered and no
                        // loading is shown, but the request itself still runs.
                        if (!isAttachedView()) return
                        addSubscribe(d)
                        // The !! rests on the isAttachedView() check just above.
                        mViewWR.get()!!.startLoading()
                    }

                    override fun onFinish() {
                        if (!isAttachedView()) return
                        // Hides the indicator shown in onStart; onFailure calls endLoading as
                        // well.
                        mViewWR.get()!!.endLoading()
                    }

                })
    }
}
