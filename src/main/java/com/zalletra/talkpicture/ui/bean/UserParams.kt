package com.zalletra.talkpicture.ui.bean

/**
 * Describe: 用户修改信息参数实体
 */
class UserParams constructor(
    val nickName: String,
    val headPicUrl: String?
)
