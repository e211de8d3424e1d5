/*
 * Carries a list request's page number and page size; they are set once in the constructor and
 * have no accessors.
 */
package com.zalletra.talkpicture.ui.bean;

/**
 * 分页参数：页码（从 1 开始）与每页条数
 */
public class PageParams {
    private int pageNum;
    private int pageSize;

    public PageParams(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
