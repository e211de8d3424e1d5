/*
 * Draws a progress ring centred in the view: a white full circle, a coloured arc whose sweep is
 * proportional to currentProgress out of 100, and the percentage as bold text in the middle. The
 * ring and text colours come from styled attributes, with defaults, and the paints are built once
 * from them. setProgress redraws from any thread, and startAnim animates the value up to 100 over
 * one second.
 */
package com.zalletra.library.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalletra.library.R;
import com.zalletra.library.utils.DisplayUtils;

/**
 * 圆形进度条
 */

public class CircleProgressBar extends View {

    private Paint paint;
    private Paint ringPaint;
    private Paint textPaint;
    /**
     * This is in the range 0..totalProgress. onDraw turns it into both the arc sweep and the "N%"
     * label.
     */
    private int currentProgress;
    private int totalProgress = 100;
    private int ringColor;
    private int textColor;
    private float txtWidth;
    private float txtHeight;
    //画笔宽度
    private float strokeWidth;
    //半径
    private int radius;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The colours must be read before initVariable runs, because ringPaint and textPaint take
        // them when they are created. The TypedArray is recycled in finally, even if reading
        // fails.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);
        try {
            ringColor = typedArray.getColor(R.styleable.CircleProgressbar_ringColor, Color.parseColor("#FFAE10"));
            textColor = typedArray.getColor(R.styleable.CircleProgressbar_textColor, Color.parseColor("#F94545"));
        } finally {
            typedArray.recycle();
        }
        initVariable();
    }

    private void initVariable() {
        strokeWidth = DisplayUtils.dip2px(getContext(), 10);
        radius = DisplayUtils.dip2px(getContext(), 50);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);


        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(DisplayUtils.sp2px(getContext(), 23));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The text size never changes, so the line height is measured once here. onDraw uses a
        // quarter of it to push the baseline down toward the vertical centre.
        txtHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is a square of side 2*radius centred on the view's midpoint, and the fixed
        // radius is used whatever the view size.
        RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
        canvas.drawArc(oval, 0, 360, false, paint);
        // The arc starts at -180°, which is the left side, and sweeps clockwise. With integer
        // arithmetic, a progress of 25 gives 25*360/100 = 90°.
        canvas.drawArc(oval, -180, currentProgress * 360 / totalProgress, false, ringPaint);
        String totalProgress = currentProgress + "%";
        txtWidth = textPaint.measureText(totalProgress, 0, totalProgress.length());
        canvas.drawText(totalProgress, getWidth() / 2 - txtWidth / 2f, getHeight() / 2 + txtHeight / 4f, textPaint);
    }

    public void setProgress(int progress) {
        this.currentProgress = progress;
        // invalidate is called directly on the main thread. From any other thread, postInvalidate
        // queues the redraw instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void startAnim(int startProgress) {
        // The animation counts whole numbers from startProgress up to 100, linearly over 1000 ms,
        // and each step redraws through setProgress.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startProgress, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = (int) animation.getAnimatedValue();
                setProgress(currentProgress);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

}
