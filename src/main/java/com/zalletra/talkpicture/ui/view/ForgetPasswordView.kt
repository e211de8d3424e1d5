/*
 * Callbacks for password reset: code sent, a message with an optional activity name, and change
 * succeeded.
 */
package com.zalletra.talkpicture.ui.view

import com.zalletra.library.base.BaseView

interface ForgetPasswordView : BaseView {
    fun getCodeSuccess()

    fun returnMsg(msg: String?, switchActivity: String?)

    fun modifySuccess()
}
