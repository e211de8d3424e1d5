/*
 * Draws a filled shape whose lower edge bows downward. A rectangle covers everything except the
 * bottom arcHeight pixels, and a quadratic curve across the full width closes the bottom. The
 * colours and arc height come from XML attributes. The size is taken only from exact measure
 * specs, and a left-to-right gradient, rebuilt whenever the size changes, fills both parts.
 */
package com.zalletra.talkpicture.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zalletra.talkpicture.R;

public class ArcView extends View {

    private LinearGradient gradient;

    private Paint paint;

    private int viewWidth;

    private int viewHeight;

    /**
     * Height of the curved strip in pixels. The default of 0 makes the bottom edge flat.
     */
    private int arcHeight;

    private int START_COLOR;

    /**
     * Defaults to START_COLOR, so when only one colour is given the gradient is a solid fill.
     */
    private int END_COLOR;

    private Rect rect = new Rect(0, 0, 0, 0);

    private Path path = new Path();

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.ArcView);

        // Read by index from the ArcView styleable: arc height, then start colour, then end
        // colour.
        arcHeight = typedArray.getDimensionPixelSize(0, 0);
        START_COLOR = typedArray.getColor(1, Color.parseColor("#303F9F"));
        END_COLOR = typedArray.getColor(2, START_COLOR);

        paint = new Paint();
        paint.setAntiAlias(true);

        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the measured width. CLAMP repeats the edge colours beyond it.
        gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                START_COLOR, END_COLOR, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(START_COLOR);
        rect.set(0, 0, viewWidth, viewHeight - arcHeight);
        canvas.drawRect(rect, paint);
        // The path is reset each draw so only the current curve is drawn.
        path.reset();
        path.moveTo(0, viewHeight - arcHeight);
        // The control point sits at the bottom centre. For width 400, height 200 and arc 40, the
        // rectangle ends at 160 and the curve runs from (0,160) to (400,160), reaching y =
        // 0.25*160 + 0.5*200 + 0.25*160 = 180 at the middle.
        path.quadTo(viewWidth >> 1, viewHeight, viewWidth, viewHeight - arcHeight);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY specs update the size. Other modes keep the previous value, which is 0
        // before any exact measure.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }

        if (heightModel == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

}
