/*
 * Callbacks that deliver user data as a UserBean and report a successful modification.
 */
package com.zalletra.talkpicture.ui.view

import com.zalletra.library.base.BaseView
import com.zalletra.talkpicture.ui.bean.UserBean

interface MyFragmentView : BaseView {
    fun userDataSucc(data: UserBean)

    fun modifySucc()
}
