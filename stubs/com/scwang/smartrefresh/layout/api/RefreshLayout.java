// Stand-in for SmartRefreshLayout's RefreshLayout API (com.scwang.smartrefresh), members as the app calls them.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /** Turns pull-down refresh on or off. */
    RefreshLayout c(boolean enabled);

    /** Turns pull-up load-more on or off. */
    RefreshLayout b(boolean enabled);

    /** Ends a refresh. */
    RefreshLayout c();

    /** Ends a refresh, successful or not. */
    RefreshLayout u(boolean success);

    /** Ends a load-more. */
    RefreshLayout v(boolean success);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
}
