package com.zalletra.talkpicture.ui.bean

/**
 * productType, chapterId, chapterTitle, chapterPicture, starNum
 * courseIndex, startTime, turnUrl, productCourseId, studyStatus
 *
 * productType : 产品类型（对应字典 productType）
 * chapterId : 章节ID
 * chapterTitle: 章节标题
studyStatus：  0=未开始  1=下一节学习   2=学习中    4=已学习）
courseIndex：排序
 */

data class CourseChapterBean(
        val chapterId:String,// 章节ID
        val chapterTitle:String="",//  课程标题
        val chapterPicture:String="",//  课程封面
        val starNum:Int=0,//  星数量
        var productType:String,// 产品类型
        val productCourseId:String,// 产品课程ID
        val startTime:String,// 开始时间
        val studyStatus:String,// 学习情况
        val turnUrl:String,// 跳转url：
        val courseIndex:String// 课程序号
)
