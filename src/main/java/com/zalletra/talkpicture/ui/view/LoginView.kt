/*
 * Callbacks for login: code sent, login succeeded with a LoginBean, or a message to show.
 */
package com.zalletra.talkpicture.ui.view

import com.zalletra.library.base.BaseView
import com.zalletra.talkpicture.ui.bean.LoginBean

interface LoginView : BaseView {
    fun getCodeSuccess()

    fun loginSuccess(data: LoginBean)

    fun loginReturnMsg(msg: String)
}
