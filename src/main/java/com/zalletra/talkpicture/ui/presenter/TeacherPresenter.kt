/*
 * Requests serviceTeacher from the api base URL and passes the PublicBean data to TeacherView,
 * running the call on the IO scheduler and reporting on the main thread.
 */
package com.zalletra.talkpicture.ui.presenter

import android.content.Context
import com.zalletra.library.base.RxPresenter
import com.zalletra.library.network.exception.ExceptionHandle
import com.zalletra.library.network.retrofit.ObserverCallBack
import com.zalletra.talkpicture.net.RetrofitClient
import com.zalletra.talkpicture.ui.bean.CommonData
import com.zalletra.talkpicture.ui.bean.PublicBean
import com.zalletra.talkpicture.ui.view.TeacherView
import com.zalletra.talkpicture.util.KtException
import com.zalletra.talkpicture.util.ServiceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TeacherPresenter(val context: Context) : RxPresenter<TeacherView>() {

    //获取当前服务老师信息
    fun serviceTeacher() {
        // serviceTeacher is read as a property, so the request takes no arguments, and the client
        // is built from the constructor's Context rather than from the view.
        RetrofitClient.createInstance(context, ServiceUtils.apiBaseUrl).apiService.serviceTeacher
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :ObserverCallBack<CommonData<PublicBean>>(){
                override fun onStart(d: Disposable) {
                }

                override fun onSuccess(commonData: CommonData<PublicBean>) {
                    // Only a successful reply reaches teacherDataSucc, and an unsuccessful one
                    // makes no view call. Transport failures go through
                    // KtException.handleException to showFail, and only while isAttachedView
                    // holds.
                    if (commonData.isSuccess) {
                        if (isAttachedView) {
                            mViewWR.get()?.teacherDataSucc(commonData.data)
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

}
