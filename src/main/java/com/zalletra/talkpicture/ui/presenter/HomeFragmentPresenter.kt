/*
 * Presenter for the home screen that runs network requests on the io scheduler and hands the
 * results to the attached HomeFragmentView on the main thread. initNoticeManager must run first,
 * because the banner and startup-ad requests read serviceObservable from the two
 * NoticeDialogManager instances it builds. getAppVersionAndAD pairs the version check with the
 * startup-ad request, and through checkVersion it stores the download URL that downloadUpdateApk
 * later uses. Each subscription is passed to addSubscribe when it starts, and detachView releases
 * both managers.
 */
package com.zalletra.talkpicture.ui.presenter

import android.content.Context
import android.text.TextUtils

import com.zalletra.library.base.RxPresenter
import com.zalletra.library.network.exception.ExceptionHandle
import com.zalletra.library.network.retrofit.ObserverCallBack
import com.zalletra.library.utils.LogUtil
import com.zalletra.library.utils.SpStoreUtils
import com.zalletra.talkpicture.net.RetrofitClient
import com.zalletra.talkpicture.noticeDialog.BannerDataBean
import com.zalletra.talkpicture.noticeDialog.NoticeDialogManager
import com.zalletra.talkpicture.noticeDialog.NoticeRuleBean
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity
import com.zalletra.talkpicture.ui.bean.CommonData
import com.zalletra.talkpicture.ui.bean.CoursePositionBean
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean
import com.zalletra.talkpicture.ui.bean.VersionParams
import com.zalletra.talkpicture.ui.view.HomeFragmentView
import com.zalletra.talkpicture.util.KtException
import com.zalletra.talkpicture.util.ServiceUtils
import com.zalletra.talkpicture.util.UpdateUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class HomeFragmentPresenter(var context: Context) : RxPresenter<HomeFragmentView>() {
    /**
     * Manager for the startup-ad scene, whose observable is the second source zipped in
     * getAppVersionAndAD. It is null until initNoticeManager runs and again after detachView.
     */
    private var noticeManagerOpenDds: NoticeDialogManager?=null
    /**
     * Manager for the banner scene: its observable drives getBannerDataService, and
     * isShowAdvertising hands it the returned data.
     */
    private var noticeManagerBanner: NoticeDialogManager?=null

    fun initNoticeManager(){
        // Each manager is given its own scene id, so the banner request and the startup-ad request
        // are made with different ids.
        noticeManagerOpenDds =
                NoticeDialogManager.init()
                        .setContext(context)
                        .setSceneId("52KzPBt7")
        noticeManagerBanner =
                NoticeDialogManager.init()
                        .setContext(context)
                        .setSceneId("6zsJ9ocg")
    }

    /**
     * banner广告点击时处理
     */
    fun handleBannerJump(bannerUrl: String?,schoolId : String?) {
        // Nothing opens when the view is detached or the URL is null or empty, because
        // TextUtils.isEmpty covers both.
        if (isAttachedView && !TextUtils.isEmpty(bannerUrl)) {
            // Only the URL and schoolId change from click to click, and every other argument is a
            // fixed value.
            JSWebViewActivity.startJsWebViewActivity(
                context,
                bannerUrl,
                0,
                "0",
                false,
                true,
                0,
                schoolId
            )
        }
    }

    /**
     * 获取banner广告
     */
    fun  getBannerDataService(isRefresh :Boolean) {
        // Because of the safe-call chain, nothing is subscribed while the banner manager is null,
        // that is before initNoticeManager or after detachView.
        this.noticeManagerBanner?.serviceObservable?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ObserverCallBack<NoticeRuleBean>() {
                override fun onStart(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                    if (isAttachedView) {
                        mViewWR.get()?.showErrorMsg(KtException.handleException(msg))
                    }
                }

                override fun onFinish() {

                }

                // A null body is treated like a failed request and shows a generic retry message.
                override fun onSuccess(noticeRuleBean: NoticeRuleBean?) {
                    if (noticeRuleBean == null) {
                        if (isAttachedView) {
                            mViewWR.get()?.showErrorMsg("网络不给力，请重试")
                        }
                        return;
                    }
                    // Only returnCode "0" counts as success, and any other code shows the server's
                    // returnMsg.
                    if ("0" == noticeRuleBean.returnCode) {
                        val dataBean = noticeRuleBean.data
                        val positionList = dataBean.positionList
                        if (positionList.isNotEmpty()){
                            // Only the staticdds list of the first position reaches the banner,
                            // and later positions are ignored.
                            val staticdds = positionList[0].dds.staticdds as ArrayList<BannerDataBean>
                            if (isAttachedView){
                                mViewWR.get()?.setBannerData(staticdds)
                            }
                        }else{
                            if (isAttachedView){
                                mViewWR.get()?.showErrorMsg(noticeRuleBean.returnMsg)
                            }
                        }
                        // On the first load (isRefresh false) the data also goes to the banner
                        // manager, while a refresh only redraws the banner.
                        if (!isRefresh){
                            isShowAdvertising(noticeRuleBean.data)
                        }

                    } else {
                        if (isAttachedView) {
                            mViewWR.get()?.showErrorMsg(noticeRuleBean.returnMsg)

                        }

                    }
                }

            })
    }


    /**
     * 把广告数据交给banner的弹窗管理器
     */
    private fun isShowAdvertising(dataBean: NoticeRuleBean.DataBean?) {
        // Null data is ignored, and otherwise the manager receives the whole DataBean.
        dataBean?.let { this.noticeManagerBanner?.setNoticeData(it) }
    }

    /**
     * 获取版本更新和广告开屏数据
     */
    fun getAppVersionAndAD() {
        // A client is created with the talking base URL on every call, and the version request
        // sends a fixed platform name and version string.
        val retrofit = RetrofitClient.createInstance(context, ServiceUtils.talkingBaseUrl)
        val versionObservable =
            retrofit.apiService.getAppVersion(
                VersionParams(
                    "ptalking_android",
                    "1.9.1"
                )
            )
        val advertisingObservable = this.noticeManagerOpenDds?.serviceObservable
        // zip emits only after both sources have emitted, and it packs the two results into a
        // list: index 0 holds the UpdateVersionBean and index 1 the NoticeRuleBean, which
        // onSuccess reads back by position.
        Observable.zip<UpdateVersionBean, NoticeRuleBean, MutableList<Any>>(
            versionObservable, advertisingObservable,
            BiFunction { updateVersionBean, noticeRuleBean ->
                val mutableList = mutableListOf<Any>()
                mutableList.add(updateVersionBean)
                mutableList.add(noticeRuleBean)
                mutableList
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                ObserverCallBack<MutableList<Any>>() {
                override fun onStart(d: Disposable) {
                    addSubscribe(d)
                }

                /**
                 * 失败回调
                 */
                override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                }

                /**
                 * 无论成功失败都回调
                 */
                override fun onFinish() {
                }

                /**
                 * 成功
                 */
                override fun onSuccess(objectList: MutableList<Any>) {
                    val updateVersionBean = objectList[0] as UpdateVersionBean
                    val noticeRuleBean = objectList[1] as NoticeRuleBean
                    // The update dialog is considered only when the version response has return
                    // code "0". The ad handling below runs either way.
                    if ("0" == updateVersionBean.getReturnCode()) {
                        checkVersion(updateVersionBean)
                    }
                    LogUtil.e("HomeFragmentPresenter", "noticeRuleBean = " + noticeRuleBean.data)
                    if (noticeRuleBean.data != null) {
                        val dataBean = noticeRuleBean.data
                        val positionList = dataBean.positionList
                        // positionList may be null here, so isNullOrEmpty is used. If it has
                        // entries but the first position's startupdds is empty, the view is not
                        // called at all.
                        if (!positionList.isNullOrEmpty()){
                            val startupdds = positionList[0].dds.startupdds
                            if (startupdds.isNotEmpty()){
                                    mViewWR.get()?.getVersionData(updateVersionBean, startupdds[0])
                            }
                        }else{
                            // With no positions, both stored splash-ad keys are overwritten with
                            // empty strings.
                            SpStoreUtils.setString(context,"splash_ad_imgurl", "")
                            SpStoreUtils.setString(context,"splash_ad_posterid", "")
                        }
                    } else {
                        // When the notice response has no data, the view still receives the
                        // version bean, paired with a null ad.
                        mViewWR.get()?.getVersionData(updateVersionBean, null)
                    }
                }

            })


    }

    /**
     * Stores the download URL for a later downloadUpdateApk call, then asks the view to show the
     * update dialog with the force flag, advice message and newest version.
     */
    private fun checkVersion(updateVersionBean: UpdateVersionBean) {
        val updateVersionBeanData = updateVersionBean.getData()
        val isNotice = updateVersionBeanData.getIsNotice()
        val maxNewVersion = updateVersionBeanData.getMaxNewVersion()
        val isForce = updateVersionBeanData.getIsForce()
        val adviceMsg = updateVersionBeanData.getAdviceMsg()
        val newVersionDownloadUrl = updateVersionBeanData.getNewVersionDownloadUrl()
        this.downloadUrl = newVersionDownloadUrl
        if (isAttachedView) {
            mViewWR?.get()?.showUpdateDialog(isForce, adviceMsg, maxNewVersion)
        }
    }
    /**
     * Empty until a version response with code "0" has passed through checkVersion.
     */
    private var downloadUrl=""
    fun  downloadUpdateApk(force :String) {
        // Each call builds a new UpdateUtils and replaces the previous one. The force value is
        // passed unchanged to the progress views.
        this.updateUtils = UpdateUtils(object : UpdateUtils.OnProgressListener {

            override fun prepare(max: Int, progress: Int) {
                if (isAttachedView) {
                    mViewWR?.get()?.showUpdateProgressView(force)

                }
            }

            override fun getProgress(max: Int, progress: Int) {
                if (isAttachedView) {
                    mViewWR?.get()?.showDownloadApkProgress(force, max, progress)
                }
            }

            override fun success() {
                if (isAttachedView) {
                    mViewWR?.get()?.showMsg("更新成功")
                }
            }

            // Pause events are ignored, so the view keeps showing the last reported progress.
            override fun paused(max: Int, progress: Int) {

            }

            override fun fail() {
                if (isAttachedView) {
                    mViewWR?.get()?.showFail("更新失败")
                }
            }
        })
        // Downloads from the URL saved by the most recent checkVersion call.
        updateUtils?.downloadApk(downloadUrl, context)
    }

    private var updateUtils: UpdateUtils? = null

    /**
     * 获取课程位置tab
     */
    fun getCoursePosition(){
        val retrofit = RetrofitClient.createInstance(context, ServiceUtils.talkingBaseUrl)
        retrofit.apiService.coursePosition
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ObserverCallBack<CommonData<CoursePositionBean>>() {
                override fun onSuccess(data: CommonData<CoursePositionBean>?) {
                    // The tabs are set only when the body is non-null and its code is "0".
                    // Failures are ignored without telling the view.
                    if (data != null && "0"==(data.code)){
                        mViewWR.get()?.initTabSeletTab(data.data.coursePositionTab)
                    }
                }

                override fun onStart(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onFailure(msg: ExceptionHandle.ResponeThrowable) {
                }

                override fun onFinish() {
                }

            })
    }

    /**
     * After the base detach, both managers are released and set to null, so banner requests do
     * nothing until initNoticeManager runs again.
     */
    override fun detachView() {
        super.detachView()
        this.noticeManagerOpenDds?.release()
        this.noticeManagerOpenDds = null
        this.noticeManagerBanner?.release()
        this.noticeManagerBanner = null
    }
}
