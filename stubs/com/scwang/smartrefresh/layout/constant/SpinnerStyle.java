// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh): how a header moves; `a` is the header that moves with the content.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
    public static final SpinnerStyle a = new SpinnerStyle();
}
