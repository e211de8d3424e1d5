/*
 * Drives the course fragment: it fetches a course list by type and checks whether a given chapter
 * of a course is open. It keeps the Context passed at construction and uses it for both requests,
 * rather than casting the view. Each request runs on the io scheduler, is registered with
 * addSubscribe in onStart, and reports back on the main thread only while isAttachedView() is
 * true. The open-status check never surfaces an error: every outcome becomes a boolean handed to
 * the view together with the caller's click flag and position.
 */
package com.zalletra.talkpicture.ui.presenter

import android.content.Context
import com.zalletra.library.base.RxPresenter
import com.zalletra.library.network.exception.ExceptionHandle
import com.zalletra.library.network.retrofit.ObserverCallBack
import com.zalletra.talkpicture.net.RetrofitClient
import com.zalletra.talkpicture.ui.bean.CommonData
import com.zalletra.talkpicture.ui.bean.CourseCheckResultBean
import com.zalletra.talkpicture.ui.bean.CourseResultBean
import com.zalletra.talkpicture.ui.view.CourseFragView
import com.zalletra.talkpicture.util.KtException
import com.zalletra.talkpicture.util.ServiceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * context is held for the presenter's lifetime and passed to RetrofitClient.createInstance in both
 * requests.
 */
class CourseFragPresenter(val context: Context): RxPresenter<CourseFragView>() {

    /**
     * Loads courses for type. Success forwards model.data to getChapterListSucc, and a server-side
     * rejection forwards model.msg to showErrorMsg. A request failure forwards the message from
     * KtException.handleException to showFail.
     */
    fun getCourseList(type: Int){
        val retrofitClient = RetrofitClient.createInstance(context, ServiceUtils.talkingBaseUrl)
        retrofitClient.apiService.getCourseList(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverCallBack<CommonData<CourseResultBean>>(){
                    override fun onSuccess(model: CommonData<CourseResultBean>) {
                        if (model.isSuccess){
                            if (isAttachedView()){
                                mViewWR.get()?.getChapterListSucc(model.data)
                            }
                        }else{
                            if (isAttachedView()){
                                mViewWR.get()?.showErrorMsg(model.msg)
                            }
                        }
                    }

                    override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                        if (isAttachedView()){
                            mViewWR.get()?.showFail(KtException.handleException(msg))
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
     * isItemClick and position are not sent to the server. The observer captures them and returns
     * them with the result, so the view can tell which item and which kind of action started the
     * check.
     */
    fun checkCourseOpenStatus(isItemClick: Boolean, position: Int, courseId: Int, chapterId: Int){
        val retrofitClient = RetrofitClient.createInstance(context, ServiceUtils.talkingBaseUrl)
        retrofitClient.apiService.getCourseStatus(courseId, chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverCallBack<CommonData<CourseCheckResultBean>>(){
                    override fun onSuccess(model: CommonData<CourseCheckResultBean>) {
                        if (model.isSuccess){
                            if (isAttachedView()){
                                // The chapter counts as open only when the returned status is
                                // exactly 1: status 1 gives true, while 0, 2 or any other value
                                // gives false.
                                mViewWR.get()?.checkCourseOpenStatus(model.data.status == 1,isItemClick, position)
                            }
                        }else{
                            if (isAttachedView()){
                                // A rejected reply is reported as closed rather than as an error
                                // message, so the view gets the same call as for a locked chapter.
                                mViewWR.get()?.checkCourseOpenStatus(false,isItemClick, position)
                            }
                        }
                    }

                    override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                        if (isAttachedView()){
                            // Network or parse failures also collapse to false, so no failure text
                            // reaches the view from this method.
                            mViewWR.get()?.checkCourseOpenStatus(false,isItemClick, position)
                        }
                    }

                    override fun onStart(d: Disposable) {
                        addSubscribe(d)
                    }

                    override fun onFinish() {
                    }

                })
    }


}
