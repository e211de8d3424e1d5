/*
 * Loads personal data as a UserBean and submits UserParams edits for MyFragmentView, building the
 * client from the constructor's Context and the talking base URL rather than from the view. Both
 * calls run on the IO scheduler, report on the main thread and call the view only while
 * isAttachedView holds.
 */
package com.zalletra.talkpicture.ui.presenter

import android.content.Context
import com.zalletra.library.base.RxPresenter
import com.zalletra.library.network.exception.ExceptionHandle
import com.zalletra.library.network.retrofit.ObserverCallBack
import com.zalletra.talkpicture.net.RetrofitClient
import com.zalletra.talkpicture.ui.bean.CommonData
import com.zalletra.talkpicture.ui.bean.UserBean
import com.zalletra.talkpicture.ui.bean.UserParams
import com.zalletra.talkpicture.ui.view.MyFragmentView
import com.zalletra.talkpicture.util.KtException
import com.zalletra.talkpicture.util.ServiceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MyFragmentPresenter(val context: Context) : RxPresenter<MyFragmentView>() {

    //个人信息
    fun getPersionData() {
        // personData is read as a property, so the request takes no arguments. Only a successful
        // reply reaches userDataSucc, an unsuccessful one goes to showMsg, and a transport failure
        // makes no view call at all.
        RetrofitClient.createInstance(context, ServiceUtils.talkingBaseUrl).apiService.personData
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverCallBack<CommonData<UserBean>>() {
                override fun onStart(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onSuccess(model: CommonData<UserBean>) {
                    if (model.isSuccess) {
                        if (isAttachedView) {
                            mViewWR.get()?.userDataSucc(model.data)
                        }
                    } else {
                        if (isAttachedView) {
                            mViewWR.get()?.showMsg(model.msg)
                        }
                    }
                }

                override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                }

                override fun onFinish() {

                }
            })
    }


    //修改信息
    fun modify(params: UserParams?) {
        // params may be null and is passed as it is to updatePersonData; the reply's data is never
        // read, so CommonData<*> is enough.
        RetrofitClient.createInstance(context, ServiceUtils.talkingBaseUrl).apiService.updatePersonData(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverCallBack<CommonData<*>>() {
                override fun onStart(d: Disposable) {

                }

                override fun onSuccess(commonData: CommonData<*>) {
                    // Only a successful reply calls modifySucc, and an unsuccessful one ends here
                    // without any message, while transport failures still reach showFail.
                    if (commonData.isSuccess) {
                        if (isAttachedView) {
                            mViewWR.get()?.modifySucc()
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
