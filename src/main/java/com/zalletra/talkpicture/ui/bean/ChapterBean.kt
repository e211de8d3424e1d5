/*
 * Holds one page of course chapters together with its PageBean and plain string fields about
 * status, rules, descriptions and links.
 */
package com.zalletra.talkpicture.ui.bean

data class ChapterBean(
    val list: MutableList<CourseChapterBean>,
    val page: PageBean,
    val serviceTeacherCode: String,
    val isStart: String,
    val openDesc: String,
    val rule: String,
    val status: String,
    val jumpUrl: String,
    val statusDes: String,
    val activityCashBackId: String,
    val joinGroupDesc: String,
    val lookUrl: String
)
