/*
 * Keeps a RelativeLayout square: it measures once at the default size, then passes an EXACTLY spec
 * of the measured width as both width and height to RelativeLayout.onMeasure, so the height always
 * follows the width.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 正方形的容器 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //先按默认大小测量
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
        //取得宽度
        int childWidthSize = getMeasuredWidth();
        //取得高度
        int childHeightSize = getMeasuredHeight();
        //高和宽都用宽度，设成相同
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);
        // Reusing the width spec for height makes children lay out in a width×width area, whatever
        // height the parent offered.
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
