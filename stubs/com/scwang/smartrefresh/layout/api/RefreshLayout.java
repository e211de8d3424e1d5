// Stand-in for SmartRefreshLayout's RefreshLayout API (com.scwang.smartrefresh).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /** Turns pull-down refresh on or off. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Turns pull-up load-more on or off. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Ends a refresh. */
    RefreshLayout finishRefresh();

    /** Ends a refresh, successful or not. */
    RefreshLayout finishRefresh(boolean success);

    /** Ends a load-more. */
    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
}
