/*
 * Holds serializable carousel and popup data; the carousel list and the popup both use the nested
 * Banner type.
 */
package com.zalletra.talkpicture.ui.bean

import java.io.Serializable

data class BannerBean(

    val isInvitePop: Int,//isInvitePop	0不开启 1开启
    var bannerList: List<BannerBean.Banner>,//轮播图列表
    val popContent: BannerBean.Banner,//弹框内容
    val isPop: String,
    val type: String
) : Serializable {

    /**
     * Because Banner is an inner class, each Banner needs an enclosing BannerBean instance.
     */
    inner class Banner(
        val publicityLink: String,//广告跳转link
        val publicityId: String, //公益平台Id
        val publicityUrl: String, //公益跳转url
        val publicityType: String //	公益标识(-1：不展示)
    ) : Serializable
}
