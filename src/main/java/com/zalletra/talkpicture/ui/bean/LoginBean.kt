/*
 * Immutable holder of one member's login fields (identity, contact, session and token strings,
 * point values, validity), all declared non-null.
 */
package com.zalletra.talkpicture.ui.bean

data class LoginBean(
    val memberId: Int,
    val phone: String,
    val sessionkey: String,
    val nickName: String,
    val headPicBig: String,
    val memberType: String,
    val email: String,
    val userSig: String,
    val integralValue: String,
    val powerValue: String,
    val token: String,
    val validity: String
)
