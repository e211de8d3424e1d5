/*
 * A view that draws three filled circles in a row: the first mSelectedNumber in the lit color and
 * the rest in the unlit color. setSelectedNumber triggers a redraw, and onMeasure asks for exactly
 * enough room for three circles.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalletra.library.utils.DisplayUtils;

/**
 * 星级：共3颗，前selectedNumber颗点亮
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mStarSize;
    private final int mSpace;
    private int mSelectedNumber;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStarSize = DisplayUtils.dip2px(context, 14);
        mSpace = DisplayUtils.dip2px(context, 4);
    }

    public void setSelectedNumber(int selectedNumber) {
        // Clamps the value to 0..3, so 5 shows three lit and -1 shows none.
        mSelectedNumber = Math.max(0, Math.min(STAR_COUNT, selectedNumber));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is three diameters plus two gaps; at density 2 that is 3*28+2*8=100px
        // wide and 28px high. resolveSize lets an exact parent size override it.
        setMeasuredDimension(resolveSize(STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mSpace, widthMeasureSpec),
                resolveSize(mStarSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = mStarSize / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            mPaint.setColor(i < mSelectedNumber ? Color.parseColor("#FFC107") : Color.parseColor("#E0E0E0"));
            // Circle i is centered at i*(size+space)+r, so at density 2 the centers fall at 14, 50
            // and 86px.
            canvas.drawCircle(i * (mStarSize + mSpace) + r, r, r, mPaint);
        }
    }
}
