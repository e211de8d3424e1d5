/*
 * Single callback that delivers teacher data as a PublicBean.
 */
package com.zalletra.talkpicture.ui.view

import com.zalletra.library.base.BaseView
import com.zalletra.talkpicture.ui.bean.PublicBean

interface TeacherView : BaseView {
    fun teacherDataSucc(data: PublicBean)
}
