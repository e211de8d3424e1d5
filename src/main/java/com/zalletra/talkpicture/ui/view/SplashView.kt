/*
 * Callbacks for the splash screen to go home or receive update version data.
 */
package com.zalletra.talkpicture.ui.view

import com.zalletra.library.base.BaseView
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean

interface SplashView : BaseView {

    fun goHome()

    fun getVersionData(data: UpdateVersionBean)

}
