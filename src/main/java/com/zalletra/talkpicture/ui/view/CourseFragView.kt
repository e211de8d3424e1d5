package com.zalletra.talkpicture.ui.view

import com.zalletra.library.base.BaseView
import com.zalletra.talkpicture.ui.bean.CourseResultBean

interface CourseFragView : BaseView {

    /**
     * Receives the course chapter result once the request succeeds.
     */
    fun getChapterListSucc(chapterBean: CourseResultBean)

    /**
     * 检查课程状态是否开启
     * @param status Boolean true 开启 false 关闭
     */
    fun checkCourseOpenStatus(status:Boolean,isFreePrice:Boolean,type:Int)


}
