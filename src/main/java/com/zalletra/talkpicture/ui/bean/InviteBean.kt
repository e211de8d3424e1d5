/*
 * Serializable return code and message with a nested QR-code and URL holder which, being inner,
 * needs an enclosing InviteBean instance.
 */
package com.zalletra.talkpicture.ui.bean

import java.io.Serializable

data class InviteBean(
    val returnCode: String,
    val returnMsg: String,
    val data: IntDataBean
): Serializable{
    inner class IntDataBean(
        val qrCode: String,
        val url: String
    ):Serializable
}
