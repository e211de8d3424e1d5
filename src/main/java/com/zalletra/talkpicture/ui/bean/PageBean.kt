/*
 * Paging position and totals: page number, page count, size and item count.
 */
package com.zalletra.talkpicture.ui.bean

data class PageBean(
    val pageNum: Int,
    val totalPage: Int,
    val pageSize: Int,
    val totalCount: Int
)
