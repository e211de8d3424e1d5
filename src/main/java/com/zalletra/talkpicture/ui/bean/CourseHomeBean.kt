package com.zalletra.talkpicture.ui.bean

/**
 * One course on the home list; courseStartDate is a Long while courseEndDate is a String, so they
 * are parsed differently.
 */
data class CourseHomeBean(
        val productCourseId:Int,// 产品课程ID
        val courseType:Int,// 课程类型1=直播  2点播
        val h5Url:String,// 对于直播课查看录像h5地址
        val courseTitle:String,//  课程标题
        val courseCover:String,// 课程封面图
        var chapterStatus:Int,// 章节状态
        val chapterNum:Int,//  章节数量
        val studyCount:Int,//  学习人数
        val productType:Int,// 产品类型
        val courseStartDate:Long,//  课程开始时间（long）
        val courseEndDate:String,// 课程结束时间
        val productCourseHoursId:Int,// 近期要上的课程Id
        val diffDay:Int// 距离goalDate的天数（用户画像作业插入到任务清单）
)
