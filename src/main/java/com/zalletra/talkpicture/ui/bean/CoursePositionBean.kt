/*
 * Holds one course position tab value as a non-null string.
 */
package com.zalletra.talkpicture.ui.bean

data class CoursePositionBean(
        val coursePositionTab: String// ITC
)
