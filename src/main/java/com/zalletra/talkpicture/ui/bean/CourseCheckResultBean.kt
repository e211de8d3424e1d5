/*
 * Carries a single integer status; nothing here limits it to the two noted values.
 */
package com.zalletra.talkpicture.ui.bean

data class CourseCheckResultBean(
        val status:Int// 0=no  1=yes
)
