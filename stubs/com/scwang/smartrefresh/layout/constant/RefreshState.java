// Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, Refreshing, RefreshFinish
}
