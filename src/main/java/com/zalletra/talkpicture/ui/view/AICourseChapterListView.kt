/*
 * Callbacks that deliver a loaded ChapterBean chapter list and a nullable image URL, on top of
 * BaseView.
 */
package com.zalletra.talkpicture.ui.view

import com.zalletra.library.base.BaseView
import com.zalletra.talkpicture.ui.bean.ChapterBean

interface AICourseChapterListView : BaseView {

    fun getChapterListSucc(chapterBean: ChapterBean)

    fun getImageUrl(imageUrl:String?)

}
