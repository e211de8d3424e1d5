/*
 * Image view whose height follows its width: at measure time the width inside the horizontal
 * padding is divided by a stored width-to-height ratio, and the result is forced as an exact
 * height before normal measuring runs.
 */
package com.zalletra.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zalletra.library.R;

/**
 * <p>
 * 类描述： 高宽比  例子whRatio:16:5  宽/高=16/5
 */

public class AspectRatioImageView extends AppCompatImageView{

    /**
     * Width divided by height. The no-argument constructor sets it to 2, and the attribute
     * constructors default to 1 when whRatio is absent.
     */
    private  double wh_ratio = 0;

    public AspectRatioImageView(Context context) {
        super(context);
        wh_ratio = 2;
    }

    public AspectRatioImageView(Context context, double wh_ratio) {
        super(context);
        this.wh_ratio = wh_ratio;
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AspectRatioImageView);

        wh_ratio = a.getFloat(R.styleable.AspectRatioImageView_whRatio,1);

        a.recycle();

    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AspectRatioImageView);

        wh_ratio = a.getFloat(R.styleable.AspectRatioImageView_whRatio,1);

        a.recycle();

    }

    public void setWh_ratio(double wh_ratio){
        this.wh_ratio = wh_ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //计算高度
        int hight = (int)((MeasureSpec.getSize(widthMeasureSpec)-getPaddingLeft()-getPaddingRight())/wh_ratio +0.5);

        // The 0.5 added above rounds before truncation. For example, width 1080 with 40 px padding
        // on each side and ratio 16/5 (3.2) gives 1000 / 3.2 = 312.5, which becomes 313.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(hight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
