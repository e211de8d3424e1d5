/*
 * Defines the callback a banner request reports to: either the loaded banner list or a failure.
 */
package com.zalletra.noticeDialog

import com.zalletra.talkpicture.noticeDialog.BannerDataBean

interface BannerServiceObserver{
    /**
     * 获取banner 成功
     */
    fun onBannersLoaded(banners:List<BannerDataBean>)

    /**
     * 获取banner 失败
     */
    fun onBannerRequestFailed()
}
