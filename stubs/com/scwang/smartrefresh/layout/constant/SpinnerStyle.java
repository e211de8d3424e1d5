// Stand-in for SmartRefreshLayout's SpinnerStyle (com.scwang.smartrefresh): how a header moves; Translate is the header that moves with the content.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle();
}
