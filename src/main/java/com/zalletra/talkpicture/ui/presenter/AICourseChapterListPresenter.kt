/*
 * Loads a course's chapter list and an activity reward image for a view, each as a one-shot
 * request run on the io scheduler and delivered on the Android main thread. Both methods follow
 * the same path: obtain a client for a base URL, call one API method, register the subscription
 * through addSubscribe in onStart, then pass the outcome to the view only while isAttachedView()
 * holds. The view itself is cast to Context, so it must be a Context or be absent.
 */
package com.zalletra.talkpicture.ui.presenter

import android.content.Context
import com.zalletra.library.base.RxPresenter
import com.zalletra.library.network.exception.ExceptionHandle
import com.zalletra.library.network.retrofit.ObserverCallBack
import com.zalletra.talkpicture.net.RetrofitClient
import com.zalletra.talkpicture.ui.bean.ChapterBean
import com.zalletra.talkpicture.ui.bean.CommonData
import com.zalletra.talkpicture.ui.bean.CourseChapterParams
import com.zalletra.talkpicture.ui.bean.InviteBean
import com.zalletra.talkpicture.ui.view.AICourseChapterListView
import com.zalletra.talkpicture.util.KtException
import com.zalletra.talkpicture.util.ServiceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AICourseChapterListPresenter : RxPresenter<AICourseChapterListView>(){

    /**
     * Fetches chapters for the given params from the talking service. A reply with isSuccess true
     * sends model.data to getChapterListSucc, and one with isSuccess false shows model.msg. A
     * request failure shows the text built by KtException.handleException.
     */
    fun getChapterList(parmas: CourseChapterParams){
        // The attached view doubles as the Context for the client. A missing view passes null, and
        // a view that is not a Context fails this cast before any request is made.
        val retrofitClient = RetrofitClient.createInstance(mViewWR.get() as Context?, ServiceUtils.talkingBaseUrl)
        retrofitClient.apiService.getChapterList(parmas)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverCallBack<CommonData<ChapterBean>>(){
                    override fun onSuccess(model: CommonData<ChapterBean>) {

                        if (model.isSuccess){
                            // The reply arrives later on the main thread, so the check is made
                            // inside each callback. This keeps results away from a view that has
                            // detached since the request started.
                            if (isAttachedView()){
                                mViewWR.get()?.getChapterListSucc(model.data)
                            }
                        }else{
                            if (isAttachedView()){
                                mViewWR.get()?.showMsg(model.msg)
                            }
                        }
                    }

                    override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                        if (isAttachedView()){
                            mViewWR.get()?.showFail(KtException.handleException(msg))
                        }
                    }

                    // Hands the disposable to addSubscribe so this request is tracked with the
                    // presenter's other subscriptions.
                    override fun onStart(d: Disposable) {
                        addSubscribe(d)
                    }

                    override fun onFinish() {
                    }

                })
    }

    /**
     * Asks the wap service about the activity identified by id. This reply is judged by the string
     * returnCode "0", not by CommonData.isSuccess, and on that code the image URL goes to the
     * view.
     */
    fun getReward(id: String){
        val retrofitClient = RetrofitClient.createInstance(mViewWR.get() as Context?, ServiceUtils.wapBaseUrl)
        retrofitClient.apiService.getActivitySuccessInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverCallBack<InviteBean>(){
                    override fun onSuccess(model: InviteBean) {

                        if ("0".equals(model.returnCode)){
                            if (isAttachedView()){
                                // data and its url may both be null, in which case getImageUrl
                                // receives null.
                                mViewWR.get()?.getImageUrl(model.data?.url)
                            }
                        }else{
                            if (isAttachedView()){
                                mViewWR.get()?.showMsg(model.returnMsg)
                            }
                        }
                    }

                    override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                        if (isAttachedView()){
                            mViewWR.get()?.showFail(KtException.handleException(msg))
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
