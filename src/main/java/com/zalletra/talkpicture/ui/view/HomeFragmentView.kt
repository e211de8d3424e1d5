/*
 * Callbacks a home screen implements on top of BaseView: loading cached data, showing banners and
 * an advertising dialog, receiving version data, and an app update flow with a dialog, download
 * progress and a progress view. It also covers setting up the course pager and the header, and
 * selecting a tab by label code.
 */
package com.zalletra.talkpicture.ui.view

import com.zalletra.library.base.BaseView
import com.zalletra.talkpicture.noticeDialog.BannerDataBean
import com.zalletra.talkpicture.noticeDialog.OpenAppDataBean
import com.zalletra.talkpicture.ui.bean.BannerBean
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean
import java.util.ArrayList

interface HomeFragmentView : BaseView {

    fun loadCacheData()

    fun setBannerData(lists: ArrayList<BannerDataBean>)

    fun getVersionData(data: UpdateVersionBean?, bannerDataBean: OpenAppDataBean?)

    fun showUpdateDialog(url: String, updateDesc: String, isForceUpdate: String)

    fun showDownloadApkProgress(url: String, totalSize: Int, allReadySize: Int)

    fun showUpdateProgressView(url: String)

    fun initCoursePager()

    /**
     * 广告轮播图
     */
    fun showAdvertisingDialog(banner: BannerBean.Banner)

    fun initHeadView()

    fun initTabSeletTab(labelCode: String)

}
