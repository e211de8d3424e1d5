/*
 * Holds paging settings and a product type that defaults to 139 when omitted.
 */
package com.zalletra.talkpicture.ui.bean

class CourseParams(
        val page: PageParams,
        val productType: Int=139)

/**
 * productType ：产品类型
 */
