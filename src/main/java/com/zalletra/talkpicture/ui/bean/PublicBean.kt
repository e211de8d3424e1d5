/*
 * Wraps a single non-null string field in a data class.
 */
package com.zalletra.talkpicture.ui.bean

data class PublicBean(
    val wechatNo: String
)
