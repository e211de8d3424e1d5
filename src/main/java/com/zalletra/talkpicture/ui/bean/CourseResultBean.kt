/*
 * Holds a course list together with product, count and sale-link values.
 */
package com.zalletra.talkpicture.ui.bean

data class CourseResultBean(
    val courseList: List<CourseHomeBean>,
    val productType: Int,
    val productHoursId: String,
    val courseNum: Int,
    val saleUrl: String
)
