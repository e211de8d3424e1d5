package com.zalletra.talkpicture.ui.bean

/**
 * Describe: 用户信息
 */
data class UserBean constructor(
    val nickName: String,
    val headPicUrl: String,
    val chapterStudyNum: Int = 0,
    val answerNum: Int = 0,
    val recordingNum: Int = 0,
    val points: Int = 0,
    val wechatNo: String,
    val serviceTeacherCode: String,
    val serviceTeacherUrl: String
)
