/*
 * Holds paging settings plus a product type defaulting to 139 and a required product course ID.
 */
package com.zalletra.talkpicture.ui.bean

class CourseChapterParams(
        val page: PageParams,
        val productType: Int=139,
        val productCourseId: Int)

/**
 * productType ：产品类型
productCourseId：产品课程ID
 */
